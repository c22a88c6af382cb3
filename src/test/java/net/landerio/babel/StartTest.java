/*
 * Follows the app's launch path from the permissions screen. On a first run, the first menu
 * finishes and the splash screen copies the bundled database and records the app version before a
 * menu that stays open is reached. A copy that cannot be written shows a toast and starts nothing.
 * With the database already installed, the menu stays open and starts nothing.
 */
package net.landerio.babel;

import static net.landerio.babel.AppTestSupport.follow;
import static net.landerio.babel.AppTestSupport.nextStarted;
import static net.landerio.babel.AppTestSupport.open;
import static net.landerio.babel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import net.landerio.babel.database.LocalSQLiteHelper;
import net.landerio.babel.globalAppClasses.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunCopiesTheDatabaseThroughTheSplashAndReachesTheMenu() throws Exception {
        File database = LocalSQLiteHelper.getDatabaseFile(RuntimeEnvironment.getApplication());
        open(PermissionsActivity.class);
        MenuActivity first = follow(MenuActivity.class);
        assertTrue(first.isFinishing());

        SplashScreen splash = follow(SplashScreen.class);
        // Sends a touch-down event to the splash screen, then waits for it to finish.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(splash::isFinishing);
        // The copied file must be at least 1 MiB (1024 * 1024 bytes).
        assertTrue(database.length() >= 1024 * 1024);
        // After a successful copy, the previous version code is updated to the latest; in the
        // failure test, latest stays greater.
        assertEquals(UserPreferences.getInstance().getLatestAppVersionCode(),
                UserPreferences.getInstance().getPreviousAppVersionCode());

        MenuActivity menu = follow(MenuActivity.class);
        assertTrue(!menu.isFinishing());
        // Sign-in and the config request run on their own, so the test polls for sign-in before
        // checking the request flag.
        waitFor(LeaderboardHandler::isSignedIn);
        assertTrue(LanguageGameApplication.getConfigRequestSent());
    }

    @Test
    public void aFailedDatabaseCopyIsReportedAndTheMenuIsNotOpened() throws Exception {
        File folder = LocalSQLiteHelper.getDatabaseFile(RuntimeEnvironment.getApplication()).getParentFile();
        folder.getParentFile().mkdirs();
        // Creating a plain file where the database folder belongs makes the copy fail.
        assertTrue(folder.createNewFile());
        SplashScreen splash = open(SplashScreen.class);
        waitFor(splash::isFinishing);
        assertEquals("Unable to create the database", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertTrue(UserPreferences.getInstance().getLatestAppVersionCode()
                > UserPreferences.getInstance().getPreviousAppVersionCode());
    }

    @Test
    public void aLaterStartGoesStraightToTheMenu() throws Exception {
        AppTestSupport.installDatabase();
        open(PermissionsActivity.class);
        MenuActivity menu = follow(MenuActivity.class);
        assertTrue(!menu.isFinishing());
        // With the database present, the menu starts no splash screen.
        assertNull(nextStarted());
    }
}
