package net.landerio.babel.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper for the local database, which is stored under the app's files directory
 */
public class LocalSQLiteHelper extends SQLiteOpenHelper {

    private final static String LOG_TAG = "LocalSQLiteHelper";
    public static final String DATABASE_NAME = "FiveFish_Babel.db";
    public static final int DATABASE_VERSION = 1;

    private static final String DATABASE_ASSET_NAME = "FiveFish_Babel.db";
    private static final String DATABASE_PATH_EXT = "/Babel/Databases";
    private static final String DATABASE_PATH_INT = "/Databases";

    /**
     * Constructor opens the database at its absolute file name.
     * @param context The passed in activity's context
     */
    public LocalSQLiteHelper(Context context) {
        // The absolute path is passed as the name, so the file opened is the one under the files
        // directory, not the default database location.
        super(context, getDatabaseAbsoluteFileName(context), null, DATABASE_VERSION);
    }

    public static String getDatabasePath(Context context) {
        // For example, a files directory ".../files" gives ".../files/Databases", holding
        // FiveFish_Babel.db.
        return context.getFilesDir().getPath() + DATABASE_PATH_INT;
    }

    public static File getDatabaseFile(Context context) {
        return new File(getDatabasePath(context), DATABASE_ASSET_NAME);
    }

    public static String getDatabaseAbsoluteFileName(Context context) {
        return getDatabaseFile(context).getAbsolutePath();
    }

    /**
     * Copies the bundled asset byte for byte over dest. Failures to create directories or the file
     * are only logged; opening the stream then throws IOException.
     */
    public static void copyDatabase(Context context, File dest) throws IOException {
        AssetManager am = context.getAssets();
        Log.d(LOG_TAG, "Creating database in: " + dest.getAbsolutePath());

        dest.getParentFile().mkdirs();
        if (!dest.getParentFile().isDirectory()) {
            Log.e(LOG_TAG, "Unable to create dirs for path: " + dest.getParentFile().getAbsolutePath());
        }

        dest.createNewFile();
        if (!dest.isFile()) {
            Log.e(LOG_TAG, "Unable to create file: " + dest.getAbsolutePath());
        }

        OutputStream out = new FileOutputStream(dest);

        byte[] buffer = new byte[1024];
        int length;
        InputStream in = am.open(DATABASE_ASSET_NAME);
        // The loop stops when read returns -1 at end of asset.
        while ((length = in.read(buffer)) > 0){
            out.write(buffer, 0, length);
        }
        in.close();
        out.flush();
        out.close();

    }

    /**
     * Creates no tables; tables exist only if the file already holds them.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * Called when the database needs to be upgraded. The implementation should use this method to drop tables, add tables, or do anything else it needs to upgrade to the new schema version.
     * @param sqLiteDatabase
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Overridden so that a lower stored version does not throw, which the default implementation
     * does.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
