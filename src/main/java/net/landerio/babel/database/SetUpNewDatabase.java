/*
 * Builds a LocalSQLiteHelper for the given context and returns it on request.
 */
package net.landerio.babel.database;

import android.content.Context;

public class SetUpNewDatabase {
    /** Tag for logging */
    private final String TAG = "SetUpNewDatabase";

    /**
     * Static, so each new instance replaces the helper that every instance returns.
     */
    private static LocalSQLiteHelper dbHelper;

    private Context context;

    public SetUpNewDatabase(Context c) {

        context = c;
        dbHelper = new LocalSQLiteHelper(context);
    }

    public LocalSQLiteHelper returnNewDataBase() {
        return dbHelper;
    }

}
