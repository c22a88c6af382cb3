/*
 * Each test writes its own conf.json into a temporary folder that the StubServer serves, runs
 * RetrieveConfigurationTask, and compares what UserPreferences then holds with seeded old values.
 * Before each test the folder is served and the old values are stored. After each test the shared
 * server on the stubs folder is restarted, so later test classes find it again.
 */
package net.landerio.babel;

import static net.landerio.babel.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import net.landerio.babel.globalAppClasses.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** RetrieveConfigurationTask against the stand-in serving a conf.json of each test's making. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationParsingTest {

    /**
     * Its root is the served folder; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder www = new TemporaryFolder();

    private UserPreferences prefs;

    @Before
    public void serveOwnFolderAndStoreOldValues() throws Exception {
        AppTestSupport.serve(www.getRoot());
        AppTestSupport.installDatabase();
        prefs = UserPreferences.getInstance();
        // Known old values, so each assertion shows which keys a fetch replaced and which it kept.
        prefs.setSampleDownloadLocation("https://old.example/samples/");
        prefs.setAudioDownloadLocation("https://old.example/audio/");
        prefs.setLeaderboardLocation("https://old.example/board");
        prefs.setDirtyWordsArray(new ArrayList<>(Arrays.asList("old")));
    }

    @After
    public void restoreTheSharedStandIn() throws Exception {
        // Stopping first is needed because startServer returns at once while a server is still
        // set.
        AppTestSupport.stopServer();
        AppTestSupport.startServer();
    }

    private boolean fetch(String conf) throws Exception {
        // Single quotes become double quotes, which lets the tests write their JSON inline; the
        // file is rewritten on each call.
        Files.write(new File(www.getRoot(), "conf.json").toPath(), conf.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        // Blocks for up to 40 seconds waiting for the task's boolean result; a timeout throws
        // instead.
        return new RetrieveConfigurationTask(RuntimeEnvironment.getApplication())
                .executeConcurrently((Void[]) null).get(40, TimeUnit.SECONDS);
    }

    private void assertStored(String samples, String audio, String board, String dirtyWords) {
        assertEquals(samples, prefs.getSampleDownloadLocation());
        assertEquals(audio, prefs.getAudioDownloadLocation());
        assertEquals(board, prefs.getLeaderboardLocation());
        assertEquals(dirtyWords, prefs.getDirtyWordsArray(false).toString());
    }

    @Test
    public void emptyArraysAndMissingKeysKeepWhatWasStored() throws Exception {
        // Empty sample and audio arrays and the missing dirty_words key leave the old values in
        // place; only the leaderboard changes.
        assertTrue(fetch("{'samples': [], 'audio': [], 'leaderboard': 'https://new.example/board'}"));
        assertStored("https://old.example/samples/", "https://old.example/audio/", "https://new.example/board", "[old]");

        // Only the first sample location is stored, and " darn " is trimmed to "darn". The
        // leaderboard from the previous fetch stays because the key is absent.
        assertTrue(fetch("{'samples': ['https://new.example/samples/', 'x'], 'audio': ['https://new.example/audio/'],"
                + " 'dirty_words': [' darn ', 'heck']}"));
        assertStored("https://new.example/samples/", "https://new.example/audio/", "https://new.example/board", "[darn, heck]");
    }

    @Test
    public void offlineOrWithTheStandInStoppedTheStoredValuesStayAndTheMenuOpens() throws Exception {
        String conf = "{'samples': ['https://new.example/samples/'], 'audio': ['https://new.example/audio/'],"
                + " 'leaderboard': 'https://new.example/board', 'dirty_words': []}";
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the task returns false and stores nothing.
        shadowOf(network).setActiveNetworkInfo(null);
        assertFalse(fetch(conf));
        assertStored("https://old.example/samples/", "https://old.example/audio/", "https://old.example/board", "[old]");

        shadowOf(network).setActiveNetworkInfo(online);
        // Online but with nothing listening, the fetch fails the same way.
        AppTestSupport.stopServer();
        assertFalse(fetch(conf));
        assertStored("https://old.example/samples/", "https://old.example/audio/", "https://old.example/board", "[old]");

        // The menu still opens on the stale settings and sends its own request.
        MenuActivity menu = open(MenuActivity.class);
        assertFalse(menu.isFinishing());
        assertTrue(LanguageGameApplication.getConfigRequestSent());
        // The menu's own request fails too before the shared stand-in comes back.
        AppTestSupport.waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        // Checked only after the pool has no active task, so the menu's request cannot land after
        // the assertion.
        assertStored("https://old.example/samples/", "https://old.example/audio/", "https://old.example/board", "[old]");
    }
}
