/*
 * Loads a location's child locations from the local SQLite database, along with the audio-sampled
 * languages spoken under it; the context-only constructor loads the top-level locations instead.
 * Both constructors do all their reading while holding the application's database lock. Each one
 * opens a readable database, copies cursor rows into parallel lists, and then closes the cursors
 * and the database. Entry i of countryCodes, subregionNames and subregionIds describes one child,
 * and entry i of audioSamples, languageIds and languageNames describes one language.
 */
package net.landerio.babel.questionOptionGenerators;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import net.landerio.babel.LanguageGameApplication;
import net.landerio.babel.database.LocalSQLiteHelper;

/**
 * A location with its sublocations and the languages spoken in it.
 *
 * We use a cursor to load the relevant fields from the database.
 * 
 */

public class Region {

	private final static String LOG_TAG = "Region";
	private static final long serialVersionUID = -8800234772585943313L;

	/**
	 * These are the values expected in the location_type column, and the id-based constructor
	 * chooses its child and language queries by them.
	 */
	public final static int REGION_TYPE_NONE = 0;
	public final static int REGION_TYPE_CONTINENT = 1;
	public final static int REGION_TYPE_REGION = 2;
	public final static int REGION_TYPE_COUNTRY = 3;

	private ArrayList<String> countryCodes;
	private ArrayList<String> subregionNames;
	private ArrayList<Integer> subregionIds;
	private int location_id;
	private ArrayList<String> languageNames;
	private ArrayList<Integer> languageIds;
	private ArrayList<String> audioSamples;
	private int location_type;
	private String name;


	//Loads the top-level locations as subregions.
	public Region(Context context){

		// The top-level list has no location of its own, so location_id stays 0, only the child
		// lists are filled and the language lists stay empty.
		location_type = REGION_TYPE_NONE;
		languageNames = new ArrayList<String>();
		countryCodes = new ArrayList<String>();
		languageIds = new ArrayList<Integer>();
		audioSamples = new ArrayList<String>();
		subregionNames = new ArrayList<String>();
		subregionIds = new ArrayList<Integer>();
		// Held across the whole open, query and close sequence, so other code synchronizing on the
		// same lock waits until it finishes.
		synchronized (LanguageGameApplication.getDbLock()) {
			name = "Continents";

			LocalSQLiteHelper dbHelper = new LocalSQLiteHelper(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();


			// Get every location without a parent
			Cursor regionsCursor = db.rawQuery("SELECT Con.country_code, Con.default_location_name, Con.grn_location_id, Con.location_type FROM Location AS Con WHERE parent_location_id IS NULL", null);

			//Put the country codes and stuff in lists.
			if(regionsCursor.moveToFirst()){
				// The loop runs only after moveToFirst found a row, so an empty result leaves the
				// lists empty.
				do {
					//Add country code to list in the region object.
					countryCodes.add(regionsCursor.getString(0));

					subregionNames.add(regionsCursor.getString(1));
					subregionIds.add(regionsCursor.getInt(2));

				}while(regionsCursor.moveToNext());
			}



			// Close data pointer
			regionsCursor.close();
			//Close database.
			db.close();

		}

	}


	/**
	 * First reads the type and name of region_id, then its children filtered by that type, then
	 * the languages under it that have audio samples.
	 */
	public Region(int region_id, Context context){

		location_id = region_id;
		languageNames = new ArrayList<String>();
		countryCodes = new ArrayList<String>();
		languageIds = new ArrayList<Integer>();
		audioSamples = new ArrayList<String>();
		subregionNames = new ArrayList<String>();
		subregionIds = new ArrayList<Integer>();

		synchronized (LanguageGameApplication.getDbLock()) {

			LocalSQLiteHelper dbHelper = new LocalSQLiteHelper(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			//Get name and location type
			Cursor nameAndLocType = db.rawQuery("SELECT location_type, default_location_name FROM Location WHERE grn_location_id IS '" + region_id + "';",null);
			//Put name and location type into fields
			if(nameAndLocType.moveToFirst()){
				// If no row matches, name stays null and location_type stays 0, which sends the
				// child lookup to the unfiltered final branch.
				location_type = nameAndLocType.getInt(0);
				name = nameAndLocType.getString(1);
			}
			nameAndLocType.close();
			Cursor data = null;
			// If this is a region:
			if(location_type == REGION_TYPE_REGION)
			{
				// Get each child location with at least 10 languages that have an audio sample
				data = db.rawQuery("SELECT Loc.country_code, Loc.default_location_name, Loc.grn_location_id, Loc.location_type, count(LocLang.language_id) AS LangC FROM Location AS Loc, LocationLanguages AS LocLang, Languages AS Lang WHERE Loc.parent_location_id IS '" + region_id + "' AND LocLang.location_id = Loc.grn_location_id AND LocLang.language_id = Lang.grn_language_id AND Lang.audio_sample = '1' GROUP BY Loc.grn_location_id HAVING LangC >= 10;", null);

				// A region's child is kept only when at least 10 of its languages have
				// audio_sample '1'; a country with 9 such languages is left out.
				if(data.moveToFirst()){
					do {
						countryCodes.add(data.getString(0));
						subregionNames.add(data.getString(1));
						subregionIds.add(data.getInt(2));
					}while(data.moveToNext());
				}
				data.close();
			}

			//If this is a continent
			else if (location_type == REGION_TYPE_CONTINENT)
			{
				// Get each child location having a child with at least 10 languages that have an audio sample
				data = db.rawQuery("select distinct * from (select Loc.country_code, Loc.default_location_name, Loc.grn_location_id, Loc.location_type FROM Location AS Loc, Location AS CLoc, LocationLanguages AS LocLang, Languages AS Lang WHERE Loc.parent_location_id IS '" + region_id + "' AND Loc.grn_location_id = CLoc.parent_location_id AND LocLang.location_id = CLoc.grn_location_id AND LocLang.language_id = Lang.grn_language_id AND Lang.audio_sample = '1' GROUP BY Cloc.grn_location_id HAVING count(LocLang.language_id) >= 10) AS Info;", null);

				// A continent's child region is kept when at least one of its own children has 10
				// or more such languages, and DISTINCT drops the repeated rows that arise when
				// several of its children qualify.
				if(data.moveToFirst()){
					do {
						countryCodes.add(data.getString(0));
						subregionNames.add(data.getString(1));
						subregionIds.add(data.getInt(2));
					}while(data.moveToNext());
				}
				data.close();
			}
			else
			{
				// Countries and any other type get all of their children without filtering.
				data = db.rawQuery("SELECT Loc.country_code, Loc.default_location_name, Loc.grn_location_id, Loc.location_type FROM Location AS Loc WHERE parent_location_id IS '" + region_id + "';", null);
			
				if(data.moveToFirst()){
					do {
						Log.e(LOG_TAG,"Found a child for location="+region_id);
						countryCodes.add(data.getString(0));
						subregionNames.add(data.getString(1));
						subregionIds.add(data.getInt(2));
					}while(data.moveToNext());
				}
				data.close();
			}
			
				// This base joins location-language links to the linked location Cou and to the
				// language, and each branch below ties Cou to region_id at the right depth.
				String query = "SELECT DISTINCT Lang.audio_sample AS audio_sample, Lang.grn_language_id AS language_id, Lang.default_language_name AS language_name " +
					"FROM LocationLanguages INNER JOIN Location Cou ON LocationLanguages.location_id = Cou.grn_location_id " +
					"INNER JOIN Languages Lang ON LocationLanguages.language_id = Lang.grn_language_id ";

			if (location_type == REGION_TYPE_CONTINENT){
				System.out.println("in 1");


				// For a continent, Cou must be a grandchild: Cou's parent is Reg and Reg's parent
				// is Con, which must be region_id.
				query += "INNER JOIN Location Reg ON Cou.parent_location_id = Reg.grn_location_id " +
					"INNER JOIN Location Con ON Reg.parent_location_id = Con.grn_location_id " +
					"WHERE Con.grn_location_id IS '" + region_id + "' " +
					"AND audio_sample = '1';";
			}
			else if (location_type == REGION_TYPE_REGION){
				System.out.println("in 2");


				query += "INNER JOIN Location Reg ON Cou.parent_location_id = Reg.grn_location_id " +
					"WHERE Reg.grn_location_id IS '" + region_id + "' " +
					"AND audio_sample = '1';";
			}
			else if (location_type == REGION_TYPE_COUNTRY){
				System.out.println("in 3");


				// For a country, only languages linked directly to region_id are read.
				query += "WHERE Cou.grn_location_id IS '" + region_id + "' " +
				"AND audio_sample = '1';";
			}

			
			// Columns come back as audio_sample, language_id, language_name, matching the reads
			// below.
			data = db.rawQuery(query, null);
			if(data.moveToFirst()){
				do {
					audioSamples.add(data.getString(0));
					languageIds.add(data.getInt(1));
					languageNames.add(data.getString(2));

				} while (data.moveToNext());
			}
		
			// Close data pointer
			data.close();

			//Close database.
			db.close();

		}



	}


	/**
	 * The getters return the internal lists, so a caller's changes to them show up in this object.
	 */
	public ArrayList<Integer> getSubregionIds() {
		return subregionIds;
	}


	public ArrayList<String> getSubregionNames() {
		return subregionNames;
	}




	//Getters
	public ArrayList<String> getLanguageNames() {
		return languageNames;
	}




	public ArrayList<Integer> getLanguageIds() {
		return languageIds;
	}




	public ArrayList<String> getAudioSamples() {
		return audioSamples;
	}

	public ArrayList<String> getCountryCodes(){
		return countryCodes;
	}

	public String getName() {
		return name;
	}


	public int getLocationId() {
		return location_id;
	}


	public int getLocationType() {
		return location_type;
	}


}
