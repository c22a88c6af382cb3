/*
 * Main menu screen that first makes sure the local database is present and current, and otherwise
 * hands over to SplashScreen and closes itself. When the database is fine, it signs in to the
 * leaderboard if needed and starts the configuration download once per process. Each button
 * handler opens another screen, and game state is saved whenever the menu is paused.
 */
package net.landerio.babel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import androidx.core.content.pm.PackageInfoCompat;

import java.io.File;

import net.landerio.babel.database.LocalSQLiteHelper;
import net.landerio.babel.globalAppClasses.SystemInfoHelper;
import net.landerio.babel.globalAppClasses.UserPreferences;

public class MenuActivity extends Activity {
    private boolean dbDidLoad = false;
    private static final String PREFS_NAME = "net.landerio.babel";
    private static final String DB_LOADED = "net.landerio.babel.MenuActivity.DB_LOADED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Returning right after finish skips sign-in and the config request. They run when
        // SplashScreen opens a fresh MenuActivity after the copy.
        if(loadDatabaseIfRequired(getApplicationContext()))
        {
            finish();
            return;
        }

        if (!LeaderboardHandler.isSignedIn())
            LeaderboardHandler.signInToFirebase(this);

        if (!LanguageGameApplication.getConfigRequestSent())
        {
            // The application-wide flag is set before the task starts, so reopening the menu in
            // the same process does not send a second request.
            LanguageGameApplication.setConfigRequestSent(true);
            new RetrieveConfigurationTask(SystemInfoHelper.getAppContext()).executeConcurrently((Void[]) null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        return false;
    }

    @Override
    protected void onPause(){
        // Saved before super.onPause so progress persists when another screen covers the menu.
        GameHandler.saveToPreferences();
        super.onPause();
    }

    /**
     * Each start method takes a View, which fits the signature Android requires for onClick
     * handlers named in a layout.
     */
    public void startGame(View view) {
        Intent intent = new Intent(this, LocationListActivity.class);
        startActivity(intent);
    }
    public void startAboutScreen(View view) {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }
    public void startLeaderboardScreen(View view) {
        Intent intent = new Intent(this, LeaderboardCloudActivity.class);
        startActivity(intent);
    }
    public void startBadgesScreen(View view) {
        Intent intent = new Intent(this, BadgesActivity.class);
        startActivity(intent);
    }
    public void startGameModeMenuScreen(View view) {
        Intent intent = new Intent(this, GameModeMenuActivity.class);
        startActivity(intent);
    }
    public void startFavoritesMenu(View view)
    {
        Intent intent = new Intent(this, FavoritesMenuActivity.class);
        startActivity(intent);
    }


    /**
     * Returns whether {@link SplashScreen} was started
     * */
    @SuppressWarnings("unused")
    public static boolean loadDatabaseIfRequired(Context context)
    {
        // Three cases force a fresh copy. The first is a missing file. The second is a file under
        // 1 MiB (1,048,576 bytes), so a 600 KB file counts as broken. The third is a latest
        // version code above the one SplashScreen last recorded, e.g. 12 against 11.
        File databaseFile = LocalSQLiteHelper.getDatabaseFile(context);

        boolean bStartSplashScreen = false;

        UserPreferences prefs = UserPreferences.getInstance();

        if (!databaseFile.exists() ||               // database file does not exists
                databaseFile.length() < 1024*1024 || // something happened and database file is too small
                prefs.getLatestAppVersionCode() > prefs.getPreviousAppVersionCode()) // app has been updated and database changed
        {
            // delete the database so that the splash screen copies it again
            LocalSQLiteHelper.getDatabaseFile(context).delete();

            Intent intent = new Intent(context, SplashScreen.class);
            // NEW_TASK lets a non-activity context, such as the application context passed from
            // onCreate, start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

            // since splash screen was started, the caller can finish the current activity
            bStartSplashScreen = true;
        }

        return bStartSplashScreen;
    }

    /**
     * Narrows the long version code to int, and returns 1 if the package info lookup fails.
     */
    private int getAppVersionCode()
    {
        int nVersionCode = 1;
        try {
            nVersionCode = (int)PackageInfoCompat.getLongVersionCode(SystemInfoHelper.getPackageInfo(this));
        } catch (PackageManager.NameNotFoundException ignored) {}
        return nVersionCode;
    }
}
