/*
 * Game-mode menu that assembles the parallel lists GameHandler needs for each quiz type and starts
 * it. On creation it may close itself, as decided by MenuActivity.loadDatabaseIfRequired, and on
 * pause it saves the current game state. The country quiz collects each qualifying location with
 * its most-spoken indigenous language that has audio and asks "Where" questions; the favourites
 * quiz looks up stored favourites with audio and asks "What" questions. Database reads hold the
 * application-wide database lock.
 */
package net.landerio.babel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.util.ArrayList;

import net.landerio.babel.database.LocalSQLiteHelper;

public class GameModeMenuActivity extends Activity {
    private static final String LOG_TAG = GameModeMenuActivity.class.getSimpleName();

    private static final String PREFS_NAME  = "net.landerio.babel";
    private static final String DB_LOADED   = "net.landerio.babel.MenuActivity.DB_LOADED";
    private boolean dbDidLoad;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_mode_menu);
        // When this returns true the activity finishes at once instead of showing the menu.
        if( MenuActivity.loadDatabaseIfRequired(getApplicationContext()) ) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Saved on every pause so a game in progress is stored before the activity leaves the
        // foreground.
        GameHandler.saveToPreferences();
        super.onPause();
    }

    public void startCountryLanguages(View view) {
        ArrayList<String> locationNames = new ArrayList<>();
        ArrayList<Integer> locationIds  = new ArrayList<>();
        ArrayList<Integer> languageIds  = new ArrayList<>();
        ArrayList<String> audioSamples  = new ArrayList<>();
        String locationIdStr;

        synchronized( LanguageGameApplication.getDbLock() ) {
            LocalSQLiteHelper dbHelper = new LocalSQLiteHelper(this);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Only locations with a country code and at least one indigenous language having an
            // audio sample; DISTINCT collapses the one row per matching language that the join
            // yields.
            String qs = "SELECT DISTINCT default_location_name, grn_location_id " +
                    "FROM Location " +
                    "JOIN LocationLanguages " +
                    "on Location.grn_location_id = LocationLanguages.location_id " +
                    "JOIN Languages " +
                    "on LocationLanguages.language_id = Languages.grn_language_id " +
                    "WHERE country_code IS NOT NULL " +
                    "AND LocationLanguages.indigenous = 1 " +
                    "AND Languages.audio_sample = '1' ";

            Cursor cursor = db.rawQuery(qs, null);
            if (cursor.moveToFirst()) {
                do {
                    locationNames.add(cursor.getString(0));
                    locationIds.add(cursor.getInt(1));
                } while (cursor.moveToNext());
            }
            cursor.close();

            int pos = 0;
            // pos follows the index into locationNames so the log line names the same location.
            for (int locationId : locationIds) {
                locationIdStr = "" + locationId;

                /* Most spoken indigenous language with an audio sample for this location */
                qs = "SELECT grn_language_id, audio_sample, default_language_name " +
                        "FROM Languages JOIN LocationLanguages " +
                        "on LocationLanguages.language_id = Languages.grn_language_id " +
                        "WHERE audio_sample = '1' " +
                        "AND LocationLanguages.indigenous = 1 " +
                        "AND location_id = ? " +
                        "ORDER BY number_of_speakers DESC " +
                        "LIMIT 1;";

                // The conditions repeat those of the first query, so each location found there
                // yields exactly one row and languageIds and audioSamples stay aligned with
                // locationNames.
                cursor = db.rawQuery(qs, new String[]{locationIdStr});
                if (cursor.moveToFirst()) {
                    int languageId = cursor.getInt(0);
                    String sample = cursor.getString(1);
                    String languageName = cursor.getString(2);

                    audioSamples.add(sample);
                    languageIds.add(languageId);

                    Log.d(LOG_TAG, "Loc: " + locationId + " Name: " + locationNames.get(pos) +
                            " Lang: " + languageId + ":" + languageName + " Samp: " + sample);
                }
                cursor.close();
                ++pos;
            }
            db.close();
        }

        // Location names and ids become the choices while the language ids give the answer's
        // language; "Where" skips the alternate-name lookup.
        GameHandler.setup(locationNames, locationIds, languageIds, audioSamples,
                "country", "Where", 0);
        GameHandler.startRound(this);
    }

    public void startTopLanguagesMenu(View view) {
        Intent intent = new Intent(this, TopLanguagesMenuActivity.class);
        startActivity(intent);
    }

    /**
     * Only favourites that have an audio sample are used, and an empty result shows a message
     * instead of starting a game.
     */
    public void startFavoritesQuiz(View view) {
        Favorites favs = new Favorites(this);
        favs.getFavorites();

        ArrayList<String> languageNames = new ArrayList<>();
        ArrayList<String> audioSamples = new ArrayList<>();
        ArrayList<Integer> langIds = new ArrayList<>();

        synchronized( LanguageGameApplication.getDbLock() ) {
            SQLiteDatabase db;
            LocalSQLiteHelper dbHelper = new LocalSQLiteHelper(this);
            db = dbHelper.getReadableDatabase();
            String query = "SELECT grn_language_id, default_language_name, audio_sample " +
                    "FROM Languages " +
                    "WHERE audio_sample = '1' " +
                    "AND grn_language_id = ? ";

            Cursor cursor;
            // Keys of the favourites map are language ids as strings, bound directly to the query
            // placeholder.
            for (String langId : favs.getFavorites().keySet()) {
                cursor = db.rawQuery(query, new String[]{langId});
                if (cursor.moveToFirst()) {
                    do {
                        langIds.add(cursor.getInt(0));
                        languageNames.add(cursor.getString(1));
                        audioSamples.add(cursor.getString(2));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        }

        if(!langIds.isEmpty()) {
            // The same id list serves as both choiceIds and languageIds, so answers are language
            // ids.
            GameHandler.setup(languageNames, langIds, langIds, audioSamples, "favorites",
                    "What", 0);

            GameHandler.startRound(this);
        } else {
            Toast.makeText(this, R.string.no_favourites, Toast.LENGTH_LONG).show();
        }
    }
}
