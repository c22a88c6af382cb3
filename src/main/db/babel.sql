-- Text source of the bundled database FiveFish_Babel.db: sample data made for this project; the build runs it through sqlite3.

-- Matches LocalSQLiteHelper.DATABASE_VERSION, so opening the copied file runs no onCreate or upgrade.
PRAGMA user_version = 1;

-- location_type: 1 continent, 2 region, 3 country. Only countries have a country_code (upper case, as
-- Locale.getCountry() gives it) and a mobile country code.
CREATE TABLE Location (
    grn_location_id INTEGER PRIMARY KEY,
    default_location_name TEXT NOT NULL,
    location_type INTEGER NOT NULL,
    parent_location_id INTEGER,
    country_code TEXT,
    mcc INTEGER
);

CREATE TABLE LocationLanguages (
    location_id INTEGER NOT NULL,
    language_id INTEGER NOT NULL,
    indigenous INTEGER NOT NULL
);

-- audio_sample '1': the language has a sample file named after its grn_language_id.
-- '0': no sample; the games leave the language out.
CREATE TABLE Languages (
    grn_language_id INTEGER PRIMARY KEY,
    default_language_name TEXT NOT NULL,
    audio_sample TEXT NOT NULL,
    number_of_speakers INTEGER,
    iso_id INTEGER,
    macro_iso_id INTEGER
);

-- A name is offered in a question when name_in_key < 2 or one of the three flags is 1.
CREATE TABLE AlternateLanguageName (
    grn_language_id INTEGER NOT NULL,
    language_name TEXT NOT NULL,
    name_in_key INTEGER NOT NULL,
    grn_name INTEGER NOT NULL,
    vernacular INTEGER NOT NULL,
    ethnologue_dialect INTEGER NOT NULL
);

-- A row with a Macro_iso_id ranks every language of that macrolanguage; otherwise iso_id ranks one language.
CREATE TABLE LanguageRanks (
    Rank INTEGER NOT NULL,
    iso_id INTEGER,
    Macro_iso_id INTEGER
);

CREATE TABLE DirtyWords (
    word TEXT NOT NULL,
    language TEXT NOT NULL
);

-- Continents
INSERT INTO Location VALUES (1, 'Africa', 1, NULL, NULL, NULL);
INSERT INTO Location VALUES (2, 'Asia', 1, NULL, NULL, NULL);

-- Regions. Southern Africa has no country with ten sampled languages, so it is not listed.
INSERT INTO Location VALUES (11, 'West Africa', 2, 1, NULL, NULL);
INSERT INTO Location VALUES (12, 'East Africa', 2, 1, NULL, NULL);
INSERT INTO Location VALUES (13, 'Southern Africa', 2, 1, NULL, NULL);
INSERT INTO Location VALUES (21, 'South Asia', 2, 2, NULL, NULL);
INSERT INTO Location VALUES (22, 'East Asia', 2, 2, NULL, NULL);

-- Countries. Nigeria, Kenya, Nepal and China have ten or more sampled languages and are listed;
-- Ghana, South Africa, Bangladesh and Japan have fewer and stay hidden.
INSERT INTO Location VALUES (101, 'Nigeria', 3, 11, 'NG', 621);
INSERT INTO Location VALUES (102, 'Ghana', 3, 11, 'GH', 620);
INSERT INTO Location VALUES (103, 'Kenya', 3, 12, 'KE', 639);
INSERT INTO Location VALUES (104, 'South Africa', 3, 13, 'ZA', 655);
INSERT INTO Location VALUES (201, 'Nepal', 3, 21, 'NP', 429);
INSERT INTO Location VALUES (202, 'Bangladesh', 3, 21, 'BD', 470);
INSERT INTO Location VALUES (203, 'China', 3, 22, 'CN', 460);
INSERT INTO Location VALUES (204, 'Japan', 3, 22, 'JP', 440);

-- Languages: grn_language_id, name, audio_sample, speakers, iso_id, macro_iso_id
INSERT INTO Languages VALUES (1001, 'English', '1', 380000000, 5001, NULL);
-- Nigeria
INSERT INTO Languages VALUES (1101, 'Hausa', '1', 50000000, 5101, NULL);
INSERT INTO Languages VALUES (1102, 'Yoruba', '1', 45000000, 5102, NULL);
INSERT INTO Languages VALUES (1103, 'Igbo', '1', 30000000, 5103, NULL);
INSERT INTO Languages VALUES (1104, 'Fulfulde, Nigerian', '1', 15000000, 5104, 9004);
INSERT INTO Languages VALUES (1105, 'Kanuri, Yerwa', '1', 4000000, 5105, 9005);
INSERT INTO Languages VALUES (1106, 'Tiv', '1', 4000000, 5106, NULL);
INSERT INTO Languages VALUES (1107, 'Ibibio', '1', 2000000, 5107, NULL);
INSERT INTO Languages VALUES (1108, 'Edo', '1', 1600000, 5108, NULL);
INSERT INTO Languages VALUES (1109, 'Nupe', '1', 1000000, 5109, NULL);
INSERT INTO Languages VALUES (1110, 'Efik', '1', 700000, 5110, NULL);
INSERT INTO Languages VALUES (1111, 'Izon', '1', 1000000, 5111, NULL);
INSERT INTO Languages VALUES (1112, 'Bade', '0', 250000, 5112, NULL);
-- Ghana
INSERT INTO Languages VALUES (1201, 'Akan', '1', 9000000, 5201, NULL);
INSERT INTO Languages VALUES (1202, 'Ewe', '1', 4000000, 5202, NULL);
INSERT INTO Languages VALUES (1203, 'Dagbani', '1', 1200000, 5203, NULL);
-- Kenya
INSERT INTO Languages VALUES (1301, 'Swahili', '1', 16000000, 5301, 9002);
INSERT INTO Languages VALUES (1302, 'Gikuyu', '1', 8000000, 5302, NULL);
INSERT INTO Languages VALUES (1303, 'Dholuo', '1', 5000000, 5303, NULL);
INSERT INTO Languages VALUES (1304, 'Kamba', '1', 4000000, 5304, NULL);
INSERT INTO Languages VALUES (1305, 'Kalenjin', '1', 6000000, 5305, NULL);
INSERT INTO Languages VALUES (1306, 'Luhya', '1', 6800000, 5306, NULL);
INSERT INTO Languages VALUES (1307, 'Ekegusii', '1', 2700000, 5307, NULL);
INSERT INTO Languages VALUES (1308, 'Kimeru', '1', 2000000, 5308, NULL);
INSERT INTO Languages VALUES (1309, 'Maasai', '1', 1200000, 5309, NULL);
INSERT INTO Languages VALUES (1310, 'Turkana', '1', 1000000, 5310, NULL);
-- South Africa
INSERT INTO Languages VALUES (1401, 'Zulu', '1', 12000000, 5401, NULL);
INSERT INTO Languages VALUES (1402, 'Xhosa', '1', 8000000, 5402, NULL);
INSERT INTO Languages VALUES (1403, 'Afrikaans', '1', 7000000, 5403, NULL);
INSERT INTO Languages VALUES (1404, 'Sotho, Southern', '1', 4000000, 5404, NULL);
-- Nepal
INSERT INTO Languages VALUES (2101, 'Nepali', '1', 16000000, 5501, 9003);
INSERT INTO Languages VALUES (2102, 'Maithili', '1', 3000000, 5502, NULL);
INSERT INTO Languages VALUES (2103, 'Bhojpuri', '1', 1500000, 5503, NULL);
INSERT INTO Languages VALUES (2104, 'Tharu, Chitwania', '1', 1500000, 5504, NULL);
INSERT INTO Languages VALUES (2105, 'Tamang, Eastern', '1', 1300000, 5505, NULL);
INSERT INTO Languages VALUES (2106, 'Newar', '1', 850000, 5506, NULL);
INSERT INTO Languages VALUES (2107, 'Magar, Western', '1', 800000, 5507, NULL);
INSERT INTO Languages VALUES (2108, 'Gurung', '1', 330000, 5508, NULL);
INSERT INTO Languages VALUES (2109, 'Limbu', '1', 340000, 5509, NULL);
INSERT INTO Languages VALUES (2110, 'Sherpa', '1', 120000, 5510, NULL);
INSERT INTO Languages VALUES (2111, 'Kusunda', '0', 100, 5511, NULL);
-- Bangladesh
INSERT INTO Languages VALUES (2201, 'Bengali', '1', 230000000, 5601, NULL);
INSERT INTO Languages VALUES (2202, 'Chittagonian', '1', 13000000, 5602, NULL);
INSERT INTO Languages VALUES (2203, 'Sylheti', '1', 11000000, 5603, NULL);
INSERT INTO Languages VALUES (2204, 'Chakma', '0', 350000, 5604, NULL);
-- China
INSERT INTO Languages VALUES (2301, 'Chinese, Mandarin', '1', 900000000, 5701, 9001);
INSERT INTO Languages VALUES (2302, 'Chinese, Yue', '1', 60000000, 5702, 9001);
INSERT INTO Languages VALUES (2303, 'Chinese, Wu', '1', 80000000, 5703, 9001);
INSERT INTO Languages VALUES (2304, 'Chinese, Min Nan', '1', 48000000, 5704, 9001);
INSERT INTO Languages VALUES (2305, 'Chinese, Hakka', '1', 44000000, 5705, 9001);
INSERT INTO Languages VALUES (2306, 'Uyghur', '1', 10000000, 5706, NULL);
INSERT INTO Languages VALUES (2307, 'Tibetan, Central', '1', 1200000, 5707, NULL);
INSERT INTO Languages VALUES (2308, 'Zhuang, Northern', '1', 8000000, 5708, 9006);
INSERT INTO Languages VALUES (2309, 'Mongolian, Peripheral', '1', 3500000, 5709, 9007);
INSERT INTO Languages VALUES (2310, 'Yi, Nuosu', '1', 2000000, 5710, NULL);
INSERT INTO Languages VALUES (2311, 'Tujia, Northern', '0', 70000, 5711, NULL);
-- Japan
INSERT INTO Languages VALUES (2401, 'Japanese', '1', 125000000, 5801, NULL);
INSERT INTO Languages VALUES (2402, 'Ainu', '0', 10, 5802, NULL);

-- location_id, language_id, indigenous. English is linked as a non-indigenous language.
-- Nigeria: 11 indigenous sampled languages, one without a sample
INSERT INTO LocationLanguages VALUES (101, 1101, 1);
INSERT INTO LocationLanguages VALUES (101, 1102, 1);
INSERT INTO LocationLanguages VALUES (101, 1103, 1);
INSERT INTO LocationLanguages VALUES (101, 1104, 1);
INSERT INTO LocationLanguages VALUES (101, 1105, 1);
INSERT INTO LocationLanguages VALUES (101, 1106, 1);
INSERT INTO LocationLanguages VALUES (101, 1107, 1);
INSERT INTO LocationLanguages VALUES (101, 1108, 1);
INSERT INTO LocationLanguages VALUES (101, 1109, 1);
INSERT INTO LocationLanguages VALUES (101, 1110, 1);
INSERT INTO LocationLanguages VALUES (101, 1111, 1);
INSERT INTO LocationLanguages VALUES (101, 1112, 1);
INSERT INTO LocationLanguages VALUES (101, 1001, 0);
-- Ghana: 3 indigenous sampled languages (hidden)
INSERT INTO LocationLanguages VALUES (102, 1201, 1);
INSERT INTO LocationLanguages VALUES (102, 1202, 1);
INSERT INTO LocationLanguages VALUES (102, 1203, 1);
INSERT INTO LocationLanguages VALUES (102, 1101, 0);
INSERT INTO LocationLanguages VALUES (102, 1001, 0);
-- Kenya: 10 indigenous sampled languages
INSERT INTO LocationLanguages VALUES (103, 1301, 1);
INSERT INTO LocationLanguages VALUES (103, 1302, 1);
INSERT INTO LocationLanguages VALUES (103, 1303, 1);
INSERT INTO LocationLanguages VALUES (103, 1304, 1);
INSERT INTO LocationLanguages VALUES (103, 1305, 1);
INSERT INTO LocationLanguages VALUES (103, 1306, 1);
INSERT INTO LocationLanguages VALUES (103, 1307, 1);
INSERT INTO LocationLanguages VALUES (103, 1308, 1);
INSERT INTO LocationLanguages VALUES (103, 1309, 1);
INSERT INTO LocationLanguages VALUES (103, 1310, 1);
INSERT INTO LocationLanguages VALUES (103, 1001, 0);
-- South Africa: 4 indigenous sampled languages (hidden, and so is its region)
INSERT INTO LocationLanguages VALUES (104, 1401, 1);
INSERT INTO LocationLanguages VALUES (104, 1402, 1);
INSERT INTO LocationLanguages VALUES (104, 1403, 1);
INSERT INTO LocationLanguages VALUES (104, 1404, 1);
INSERT INTO LocationLanguages VALUES (104, 1001, 0);
-- Nepal: 10 indigenous sampled languages, one without a sample
INSERT INTO LocationLanguages VALUES (201, 2101, 1);
INSERT INTO LocationLanguages VALUES (201, 2102, 1);
INSERT INTO LocationLanguages VALUES (201, 2103, 1);
INSERT INTO LocationLanguages VALUES (201, 2104, 1);
INSERT INTO LocationLanguages VALUES (201, 2105, 1);
INSERT INTO LocationLanguages VALUES (201, 2106, 1);
INSERT INTO LocationLanguages VALUES (201, 2107, 1);
INSERT INTO LocationLanguages VALUES (201, 2108, 1);
INSERT INTO LocationLanguages VALUES (201, 2109, 1);
INSERT INTO LocationLanguages VALUES (201, 2110, 1);
INSERT INTO LocationLanguages VALUES (201, 2111, 1);
-- Bangladesh: 3 indigenous sampled languages (hidden)
INSERT INTO LocationLanguages VALUES (202, 2201, 1);
INSERT INTO LocationLanguages VALUES (202, 2202, 1);
INSERT INTO LocationLanguages VALUES (202, 2203, 1);
INSERT INTO LocationLanguages VALUES (202, 2204, 1);
-- China: 10 indigenous sampled languages, one without a sample
INSERT INTO LocationLanguages VALUES (203, 2301, 1);
INSERT INTO LocationLanguages VALUES (203, 2302, 1);
INSERT INTO LocationLanguages VALUES (203, 2303, 1);
INSERT INTO LocationLanguages VALUES (203, 2304, 1);
INSERT INTO LocationLanguages VALUES (203, 2305, 1);
INSERT INTO LocationLanguages VALUES (203, 2306, 1);
INSERT INTO LocationLanguages VALUES (203, 2307, 1);
INSERT INTO LocationLanguages VALUES (203, 2308, 1);
INSERT INTO LocationLanguages VALUES (203, 2309, 1);
INSERT INTO LocationLanguages VALUES (203, 2310, 1);
INSERT INTO LocationLanguages VALUES (203, 2311, 1);
-- Japan: 1 indigenous sampled language (hidden)
INSERT INTO LocationLanguages VALUES (204, 2401, 1);
INSERT INTO LocationLanguages VALUES (204, 2402, 1);

-- grn_language_id, language_name, name_in_key, grn_name, vernacular, ethnologue_dialect
-- Offered in questions (name_in_key < 2 or a flag set):
INSERT INTO AlternateLanguageName VALUES (1101, 'Hausawa', 2, 0, 1, 0);
INSERT INTO AlternateLanguageName VALUES (1102, 'Yooba', 0, 0, 0, 0);
INSERT INTO AlternateLanguageName VALUES (1104, 'Fulani, Sokoto', 3, 0, 0, 1);
INSERT INTO AlternateLanguageName VALUES (1301, 'Kiswahili', 2, 0, 1, 0);
INSERT INTO AlternateLanguageName VALUES (1302, 'Kikuyu', 1, 0, 0, 0);
INSERT INTO AlternateLanguageName VALUES (1303, 'Luo', 2, 1, 0, 0);
INSERT INTO AlternateLanguageName VALUES (2101, 'Gorkhali', 1, 0, 0, 0);
INSERT INTO AlternateLanguageName VALUES (2301, 'Putonghua', 0, 0, 0, 0);
INSERT INTO AlternateLanguageName VALUES (2302, 'Cantonese', 1, 1, 0, 0);
-- Shared by two languages: never offered while the other one is also among the options.
INSERT INTO AlternateLanguageName VALUES (2301, 'Chinese', 1, 0, 0, 0);
INSERT INTO AlternateLanguageName VALUES (2302, 'Chinese', 1, 0, 0, 0);
-- Never offered (name_in_key >= 2 and no flag set):
INSERT INTO AlternateLanguageName VALUES (1101, 'Haoussa', 2, 0, 0, 0);
INSERT INTO AlternateLanguageName VALUES (1102, 'Yariba', 3, 0, 0, 0);
INSERT INTO AlternateLanguageName VALUES (1301, 'Kisuaheli', 2, 0, 0, 0);
INSERT INTO AlternateLanguageName VALUES (2101, 'Khaskura', 4, 0, 0, 0);
INSERT INTO AlternateLanguageName VALUES (2301, 'Guanhua', 2, 0, 0, 0);
INSERT INTO AlternateLanguageName VALUES (2302, 'Yueh', 3, 0, 0, 0);

-- Rank, iso_id, Macro_iso_id. Ranks 1, 5 and 8 go by macrolanguage; rank 14 has no sampled language
-- and is skipped by the game.
INSERT INTO LanguageRanks VALUES (1, 9001, 9001);
INSERT INTO LanguageRanks VALUES (2, 5001, NULL);
INSERT INTO LanguageRanks VALUES (3, 5601, NULL);
INSERT INTO LanguageRanks VALUES (4, 5801, NULL);
INSERT INTO LanguageRanks VALUES (5, 9002, 9002);
INSERT INTO LanguageRanks VALUES (6, 5101, NULL);
INSERT INTO LanguageRanks VALUES (7, 5102, NULL);
INSERT INTO LanguageRanks VALUES (8, 9003, 9003);
INSERT INTO LanguageRanks VALUES (9, 5103, NULL);
INSERT INTO LanguageRanks VALUES (10, 5401, NULL);
INSERT INTO LanguageRanks VALUES (11, 5502, NULL);
INSERT INTO LanguageRanks VALUES (12, 5503, NULL);
INSERT INTO LanguageRanks VALUES (13, 5706, NULL);
INSERT INTO LanguageRanks VALUES (14, 5604, NULL);
INSERT INTO LanguageRanks VALUES (15, 5402, NULL);

-- Matched as substrings of the lower-cased player name, for the device's language.
INSERT INTO DirtyWords VALUES ('damn', 'en');
INSERT INTO DirtyWords VALUES ('crap', 'en');
INSERT INTO DirtyWords VALUES ('bloody', 'en');
INSERT INTO DirtyWords VALUES ('merde', 'fr');

-- Padding only: MenuActivity deletes a database file smaller than 1 MiB.
CREATE TABLE Padding (filler BLOB);
INSERT INTO Padding VALUES (zeroblob(1100000));
