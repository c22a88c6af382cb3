package net.landerio.babel.downloadHandler;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the app under its external "Babel" folder.
 */
public final class FileLayoutCreator {
    private static final String TEMP_PATH_EXT = "/Babel/Temp/";

    /**
     * Returns the temp folder's path, ending in "/", and creates the folder when it is missing.
     */
    public static String createTempFilePath() {
        String tempFilePath = Environment.getExternalStorageDirectory().getPath() + TEMP_PATH_EXT;
        File folder = new File(tempFilePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return tempFilePath;
    }

    private FileLayoutCreator() {
    }
}
