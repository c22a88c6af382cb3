/*
 * Splash activity that prepares local data in the background while the splash shows. The task
 * copies the database if its file is missing, records the current version code so MenuActivity
 * stops asking for a refresh, updates the database and removes stale temporary files. It then
 * waits until 1.5 s have passed since start or the user touched the screen or pressed a key.
 * Finally it opens MenuActivity, or shows an error and closes if the copy failed.
 */
package net.landerio.babel;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import net.landerio.babel.database.LocalSQLiteHelper;
import net.landerio.babel.database.UpdateDatabase;
import net.landerio.babel.downloadHandler.FileLayoutCreator;
import net.landerio.babel.globalAppClasses.UserPreferences;

public class SplashScreen extends Activity {
    private final String TAG = "SplashScreen";
    private long _startTime; //The start time
    /**
     * Milliseconds after _startTime before the menu may open.
     */
    private int _splashTime = 1500; //How long the splash is active
    private boolean _active = true; //Whether the splash is still waiting (cleared when the user skips it)



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);
        UserPreferences.getInstance();

        //Load the database in the background.
        waitToLoad();
        // Set after the task is started, and the wait loop measures from this value.
        _startTime = System.currentTimeMillis();
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    private boolean LoadDatabase()
    {
        File databaseFile = LocalSQLiteHelper.getDatabaseFile(this);

        // Only a missing file is copied, and a file that exists is left as it is.
        if (!databaseFile.exists()) {
            Log.i(TAG, "Database Not Found");
            try {
                //If the database doesn't exist locally, copy it
                LocalSQLiteHelper.copyDatabase(this, databaseFile);
            } catch (IOException e) {
                Log.e(TAG, "Database was not created");
                e.printStackTrace();
                // A partial copy is removed, so the next launch copies it again.
                databaseFile.delete();
                return false;
            }
        } else {
            Log.i(TAG, "Database Found");
        }
        return true;
    }

    private void waitToLoad()
    {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                Log.d(TAG, "LoadDatabase");
                if (!LoadDatabase()) {
                    return false;
                }

                UserPreferences prefs = UserPreferences.getInstance();
                // Writing the latest code as the previous one clears MenuActivity's update check,
                // so the next launch does not copy again. This runs only after a successful load.
                prefs.setPreviousAppVersionCode(prefs.getLatestAppVersionCode());

                Log.d(TAG, "updateDatabase");
                UpdateDatabase.updateDatabase();

                Log.d(TAG, "removeOldTempFiles");
                removeOldTempFiles();
                Log.d(TAG, "DONE");

                // Wait until the splash time has passed or the user has skipped the splash
                try {
                    // Polls every 100 ms. If the work took 400 ms, the loop waits about 1100 ms
                    // more, and if it took over 1500 ms it does not wait at all.
                    while (_active && (System.currentTimeMillis() - _startTime < _splashTime)) {
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                return true;
            }

            @Override
            protected void onPostExecute(Boolean bResult) {
                // onPostExecute runs on the main thread, so the toast and the activity start
                // happen there.
                if (!bResult) {
                    Toast.makeText(SplashScreen.this, "Unable to create the database", Toast.LENGTH_LONG).show();
                    SplashScreen.this.finish();
                    return;
                }
                Intent i = new Intent(SplashScreen.this, MenuActivity.class);
                startActivity(i);
                SplashScreen.this.finish();
            }
        };

        task.execute();
    }

    @Override
    protected void onRestart(){
        // Coming back to this screen after leaving it closes it rather than showing the splash
        // again.
        super.onRestart();
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        // Any touch ends the wait early, and returning true consumes the event.
        _active = false;
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Every key, Back included, ends the wait and is consumed, so Back does not close the
        // splash.
        _active = false;
        return true;
    }

    private void removeOldTempFiles(){
        File folder = new File(FileLayoutCreator.createTempFilePath());
        // listFiles gives null when the folder does not exist or cannot be read, hence the check
        // below.
        File[] fileList = folder.listFiles();

        long now = System.currentTimeMillis();
        // Files last modified more than 24 hours (86,400,000 ms) ago are deleted, and directories
        // are skipped.
        long yesterday = now - DateUtils.DAY_IN_MILLIS;

        if(fileList != null) {
            for (File temp : fileList) {
                if (temp.isFile()) {
                    if (temp.lastModified() < yesterday) {
                        Log.i(TAG, "removeOldTempFiles: deleting file: " + temp.getAbsolutePath());
                        temp.delete();
                    }
                }
            }
        }
    }
}
