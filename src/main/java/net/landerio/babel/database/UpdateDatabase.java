/*
 * Opens the local database for writing under the app-wide database lock, runs an index step whose
 * body issues no statements, then closes the database.
 */
package net.landerio.babel.database;

import android.database.sqlite.SQLiteDatabase;

import net.landerio.babel.LanguageGameApplication;

@SuppressWarnings("ALL")
public class UpdateDatabase {

    public static void updateDatabase() {

        // Lock the database for exclusive writing by this thread
        synchronized(LanguageGameApplication.getDbLock()) {
            LocalSQLiteHelper databaseHelper = new LocalSQLiteHelper(LanguageGameApplication.getInstance().getApplicationContext());
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            createIndexes(db);

            // Closing inside the lock keeps the open, use and close sequence from interleaving
            // with other holders of the same lock.
            db.close();
        }

    }

    private static void createIndexes(SQLiteDatabase db) {
    }

}
