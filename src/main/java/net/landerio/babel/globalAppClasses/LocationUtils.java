/*
 * Maps the device's country to a location id stored in the local SQLite Location table, using one
 * of three sources: the default locale, the SIM operator or the current network operator. The
 * operator paths take the first three digits of the operator string as a mobile country code
 * (MCC). They turn codes 310 to 316 straight into "US" and look up any other code in the Location
 * table. The resulting country code then drives a second Location query for the location id. Every
 * query opens a readable database from a new LocalSQLiteHelper under the application database
 * lock, and needs SystemInfoHelper's app context to be set first.
 */
package net.landerio.babel.globalAppClasses;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import java.util.Locale;

import net.landerio.babel.LanguageGameApplication;
import net.landerio.babel.database.LocalSQLiteHelper;

public final class LocationUtils {
    private LocationUtils() {
    }

    public static String getCountryCodeOfDefaultLocale() {
        final Locale defaultLocale = Locale.getDefault();
        return defaultLocale.getCountry();
    }

    /**
     * Returns "" when the telephony service is unavailable or the MCC lookup finds no row. An
     * operator string that cannot be parsed gives mcc -1, which is still passed to the lookup as
     * "-1".
     */
    public static String getCountryCodeOfSimOperator() {
        String countryCode = "";
        final TelephonyManager telephonyManager = (TelephonyManager) SystemInfoHelper.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            final String simOperator = telephonyManager.getSimOperator();
            final int mcc = getMccFromMccAndMncString(simOperator);
            countryCode = getCountryCodeFromMcc(mcc);
        }
        return countryCode;
    }

    /**
     * Same flow as the SIM variant, but reads the operator of the network the device is currently
     * registered on, which can differ from the SIM's country while roaming.
     */
    public static String getCountryCodeOfNetworkOperator() {
        String countryCode = "";
        TelephonyManager telephonyManager = (TelephonyManager) SystemInfoHelper.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            final String networkOperator = telephonyManager.getNetworkOperator();
            final int mcc = getMccFromMccAndMncString ( networkOperator);
            countryCode = getCountryCodeFromMcc(mcc);
        }
        return countryCode;
    }

    /**
     * Returns null, not "", when the locale has no country, so callers must check for null; an
     * empty country code skips the database query entirely.
     */
    public static String getLocationIdOfDefaultLocale() {
        String locationId = null;
        final String countryCode = getCountryCodeOfDefaultLocale();
        if (!(countryCode.equals(""))) {
            locationId = getLocationIdForCountryCode(countryCode);
        }
        return locationId;
    }

    public static String getLocationIdOfSimOperator() {
        String locationId = null;
        final String countryCode = getCountryCodeOfSimOperator();
        if (!(countryCode.equals(""))) {
            locationId = getLocationIdForCountryCode(countryCode);
        }
        return locationId;
    }

    public static String getLocationIdOfNetworkOperator() {
        String locationId = null;
        final String countryCode = getCountryCodeOfNetworkOperator();
        if (!(countryCode.equals(""))) {
            locationId = getLocationIdForCountryCode(countryCode);
        }
        return locationId;
    }

    /**
     * Returns null when no row matches. LIMIT 1 takes a single row when several share a country
     * code; with no ORDER BY, which row that is is left to SQLite.
     */
    static private String getLocationIdForCountryCode(final String countryCode) {
        String locationId = null;
        final LocalSQLiteHelper localDatabaseOpenHelper = new LocalSQLiteHelper(SystemInfoHelper.getAppContext());
        // Opening, querying and closing all happen while holding LanguageGameApplication's shared
        // lock, so this access cannot interleave with other code that synchronises on the same
        // lock around the local database.
        synchronized (LanguageGameApplication.getDbLock()) {
            final SQLiteDatabase localSqlDatabase = localDatabaseOpenHelper.getReadableDatabase();

            final String[] selectionArgs = new String[1];
            selectionArgs[0] = countryCode;
            final Cursor cursor = localSqlDatabase.rawQuery(
                    "SELECT grn_location_id FROM Location WHERE country_code=? LIMIT 1",
                    selectionArgs);
            if (cursor.moveToFirst()) {
                locationId = cursor.getString(0);
            }
            cursor.close();
            // The database is closed inside the lock, so the next holder of the lock reopens it
            // through its own helper.
            localSqlDatabase.close();
        }
        return locationId;
    }

    // e.g. returns 310 from 31026
    static private int getMccFromMccAndMncString(final String mccAndMncString) {
        int mcc = -1;
        // Only the first three characters are parsed, so any MNC length after them is ignored.
        // Null input, strings shorter than three characters, or a prefix that Integer.parseInt
        // rejects (such as "ab1") all leave mcc at -1.
        if (mccAndMncString != null && mccAndMncString.length() >= 3) {
            final String mccString = mccAndMncString.substring(0, 3);
            try {
                mcc = Integer.parseInt(mccString);
            } catch (final NumberFormatException nfe) {
                mcc = -1;
            }
        }
        return mcc;
    }

    static private String getCountryCodeFromMcc(final int mcc) {
        String countryCode = "";
        // N.B. the US uses mcc 310-316
        if (mcc >= 310 && mcc <= 316) {
            countryCode = "US";
        } else {
            // Any MCC outside 310 to 316, including -1, is matched as its decimal string against
            // Location.mcc. With no LIMIT or ORDER BY, moveToFirst takes whichever matching row
            // SQLite returns first, and "" is kept when no row matches.
            final LocalSQLiteHelper localDatabaseOpenHelper = new LocalSQLiteHelper(SystemInfoHelper.getAppContext());
            synchronized (LanguageGameApplication.getDbLock()) {
                final SQLiteDatabase localSqlDatabase = localDatabaseOpenHelper.getReadableDatabase();
                final String[] selectionArgs = new String[1];
                selectionArgs[0] = Integer.toString(mcc);
                final Cursor cursor = localSqlDatabase.rawQuery(
                        "SELECT country_code FROM Location WHERE mcc=?",
                        selectionArgs);
                if (cursor.moveToFirst()) {
                    countryCode = cursor.getString(0);
                }
                cursor.close();
                localSqlDatabase.close();
            }
        }
        return countryCode;
    }
}
