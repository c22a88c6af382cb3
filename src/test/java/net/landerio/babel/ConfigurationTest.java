/*
 * Opens the menu with the StubServer running and checks that its background configuration request
 * stores the served sample, audio and leaderboard locations and the dirty words.
 */
package net.landerio.babel;

import static net.landerio.babel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import net.landerio.babel.globalAppClasses.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    @Test
    public void theMenuFetchesAndStoresTheServedConfiguration() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.installDatabase();
        AppTestSupport.open(MenuActivity.class);
        UserPreferences prefs = UserPreferences.getInstance();
        // The leaderboard location signals that the task has finished; the other values are read
        // after it.
        waitFor(() -> prefs.getLeaderboardLocation().startsWith("https://app-database.example"));
        assertEquals(AppTestSupport.SAMPLES, prefs.getSampleDownloadLocation());
        assertEquals("https://storage.example/audio/", prefs.getAudioDownloadLocation());
        assertEquals("[darn, heck, blast]", prefs.getDirtyWordsArray(false).toString());
    }
}
