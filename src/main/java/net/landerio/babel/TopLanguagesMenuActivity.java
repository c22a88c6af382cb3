package net.landerio.babel;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

import net.landerio.babel.database.LocalSQLiteHelper;

@SuppressWarnings("ALL")
public class TopLanguagesMenuActivity extends Activity {

    private static final String LOG_TAG = "TopLanguagesMenuActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);			//call the super-class method

        // The window feature has to be requested before setContentView below; requesting it
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_top_languages_menu);
    }

    /**
     * Returns an arraylist of the top languages by rank
     * @param count - maximum size of the arraylist to be returned
     * @return array of language isoIds (a negative id means there is no entry for the isoId
     * in the language ranks table, so use its macroIsoId (non-negative version))
     */
    private ArrayList<Integer> getTopLanguageIsoCodes(int count) {
        ArrayList<Integer> topLanguageIsoCodes = new ArrayList<Integer>();

        // Open, query and close all happen under the app-wide database lock, so this connection
        // never overlaps another holder of the lock.
        synchronized (LanguageGameApplication.getDbLock()) {

            LocalSQLiteHelper databaseHelper = new LocalSQLiteHelper(this);
            SQLiteDatabase db = databaseHelper.getReadableDatabase();

            Cursor cursor;
            // Rows come lowest Rank first, so the list is ordered best-ranked first.
            cursor = db.rawQuery("SELECT Macro_iso_id, iso_id FROM LanguageRanks ORDER BY Rank ASC;", null);

            // Encoding: a null Macro_iso_id gives the iso_id as is, and a present one is negated.
            // For example, a macro id of 12 is stored as -12. Readers treat only values below zero
            // as macro ids, which relies on ids never being negative.
            if (cursor.moveToFirst()) {
                // The size check runs after a row is added, so a non-empty table always yields at
                // least one entry, even for a count of zero or less.
                do {
                    if (cursor.isNull(0)) {
                        topLanguageIsoCodes.add(cursor.getInt(1));      //no macro iso id, so use the iso_id
                    } else {
                        topLanguageIsoCodes.add(-cursor.getInt(0));     //macro iso id stored as a negative value
                    }
                } while (cursor.moveToNext() && (topLanguageIsoCodes.size() < count));
            }

            cursor.close();
            db.close();
        }

        return topLanguageIsoCodes;
    }

    /**
     * One Languages row that has an audio sample, kept in memory so each ranked entry can be
     * matched without another query.
     */
    private class LanguageIsoData {
        public int mLanguageId;
        public int mIsoId;
        public int mMacroIsoId;

        public LanguageIsoData(int languageId, int isoId, int macroIsoId) {
            mLanguageId = languageId;
            mIsoId = isoId;
            mMacroIsoId = macroIsoId;
        }
    }

    /**
     * Creates the indexes on the Languages table that the top languages query forces
     */
    private void createIndexes() {

        synchronized (LanguageGameApplication.getDbLock()) {
            LocalSQLiteHelper databaseHelper = new LocalSQLiteHelper(this);
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // IF NOT EXISTS makes repeat calls no-ops. The queries name these indexes with INDEXED
            // BY, and SQLite rejects such a query when the index does not exist.
            db.execSQL("CREATE INDEX IF NOT EXISTS IX_LANGUAGES_ISOID      ON Languages(iso_id)");
            db.execSQL("CREATE INDEX IF NOT EXISTS IX_LANGUAGES_MACROISOID ON Languages(macro_iso_id)");
            db.close();
        }
    }

    /**
     * This method plays a game with the top languages
     *
     * @param count - number of top languages to use
     */
    private void topLanguagesGame(int count) {
        ArrayList<Integer> topLanguageIsoCodes = getTopLanguageIsoCodes(count);


        //creating lists to store information about the languages (names, audio samples and grnLanguageIds)
        ArrayList<String> languageNames = new ArrayList<String>();
        ArrayList<String> audioSampleFiles = new ArrayList<String>();
        ArrayList<Integer> grnLanguageIds = new ArrayList<Integer>();

        LocalSQLiteHelper databaseHelper;
        SQLiteDatabase db;
        Cursor cursor;

        ArrayList<LanguageIsoData> cachedLanguageIds;     //contains all languages in the top languages list with audio samples

        // Split the ranked entries into two comma lists for the IN clauses. For example, [5, -12,
        // 7] gives isoIds "5,7" and macroIsoIds "12".
        StringBuilder isoIds = new StringBuilder();
        StringBuilder macroIsoIds = new StringBuilder();
        for (Integer isoId : topLanguageIsoCodes) {
            if (isoId < 0) {
                if (macroIsoIds.length() > 0) macroIsoIds.append(",");
                macroIsoIds.append(-isoId);
            } else {
                if (isoIds.length() > 0) isoIds.append(",");
                isoIds.append(isoId);
            }
        }

        // Must run before the query below, which forces both indexes by name.
        createIndexes();    //create the indexes before running the queries that use them

        synchronized (LanguageGameApplication.getDbLock()) {
            databaseHelper = new LocalSQLiteHelper(this);
            db = databaseHelper.getReadableDatabase();

            // Filled by a single UNION query; UNION also drops duplicate rows.
            cachedLanguageIds = new ArrayList<LanguageIsoData>();

            //forcing the indexes for the isoId and macroIsoId parts
            cursor = db.rawQuery("SELECT grn_language_id, iso_id, macro_iso_id FROM Languages INDEXED BY IX_LANGUAGES_ISOID WHERE iso_id IN (" + isoIds.toString() + ") AND audio_sample = '1' UNION SELECT grn_language_id, iso_id, macro_iso_id FROM Languages INDEXED BY IX_LANGUAGES_MACROISOID WHERE macro_iso_id IN (" + macroIsoIds.toString() + ") AND audio_sample = '1' ", null);

            if (cursor.moveToFirst()) {
                do {
                    cachedLanguageIds.add(new LanguageIsoData(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)));
                } while (cursor.moveToNext());
            }

            cursor.close();


            //finding the languageIds that we should use for the game from the cached results
            for (int i = 0; i < topLanguageIsoCodes.size(); i++) {

                int isoId = topLanguageIsoCodes.get(i);
                // -1 means "not set". Ids are never negative, so -1 cannot equal a stored column
                // value.
                int macroIsoId = -1;

                //setting isoId/macroIsoId like this is convenient since we know we won't store a negative for an actual isoId anyway
                if (isoId < 0) {
                    macroIsoId = -isoId;
                    isoId = -1;
                }

                ArrayList<Integer> languageIds = new ArrayList<Integer>();      //storing possible candidates

                for (int j = 0; j < cachedLanguageIds.size(); j++) {
                    LanguageIsoData lid = cachedLanguageIds.get(j);
                    // Only one of isoId and macroIsoId is real here; the other is -1, so only the
                    // real one can match.
                    if ((lid.mIsoId == isoId) || (lid.mMacroIsoId == macroIsoId)) {
                        languageIds.add(lid.mLanguageId);
                    }
                }

                // Ranked entries with no audio-sample language are skipped, so the game can get
                // fewer than count languages.
                if (languageIds.size() == 0) {
                    Log.e(LOG_TAG, "No candidate languages found for macroIsoId=" + macroIsoId + " isoId=" + isoId);
                    continue;
                } else {
                    // rand is in [0,1), so the index runs from 0 to size-1. For example, 3
                    // candidates with rand 0.7 gives index 2.
                    double rand = Math.random();

                    //pick one of the candidates at random
                    int languageId = languageIds.get((int) Math.floor(rand * languageIds.size()));

                    cursor = db.rawQuery("SELECT grn_language_id, default_language_name, audio_sample FROM Languages WHERE grn_language_id=" + languageId, null);

                    if (cursor.moveToFirst()) {
                        grnLanguageIds.add(cursor.getInt(0));
                        languageNames.add(cursor.getString(1));          //getting the language names
                        audioSampleFiles.add(cursor.getString(2));

                        Log.d(LOG_TAG, "Lang: " + languageNames.size() + ":" + cursor.getString(1));
                    }
                }

                cursor.close();

            }

            db.close();

        }

        // The name, id and audio lists are parallel: the same index always refers to the same
        // language. For example, a count of 25 produces the tag "top25".
        GameHandler.setup(languageNames, grnLanguageIds, grnLanguageIds, audioSampleFiles, "top" + count, "What", 0);

        //start the new round!
        GameHandler.startRound(this);
    }

    /**
     * This method plays a game with the top 10
     *
     * @param view
     */
    public void startTop10Game(View view) {
        topLanguagesGame(10);
    }

    /**
     * This method plays a game with the top 25
     *
     * @param view
     */
    public void startTop25Game(View view) {
        topLanguagesGame(25);
    }

    public void startTop100Game(View view) {
        topLanguagesGame(100);
    }

}
