package net.landerio.babel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import net.landerio.babel.database.LocalSQLiteHelper;
import net.landerio.babel.globalAppClasses.UserPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.BindException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** What the tests share: the app's database, the stand-in server, and moving between screens. */
final class AppTestSupport {
    static final String SAMPLES = "https://storage.example/samples/";

    private static StubServer server;

    private AppTestSupport() {}

    /** Copies the bundled database as the splash screen does, so the menu opens without it. */
    static void installDatabase() throws Exception {
        File file = LocalSQLiteHelper.getDatabaseFile(RuntimeEnvironment.getApplication());
        if (!file.exists())
            LocalSQLiteHelper.copyDatabase(RuntimeEnvironment.getApplication(), file);
        UserPreferences prefs = UserPreferences.getInstance();
        prefs.setPreviousAppVersionCode(prefs.getLatestAppVersionCode());
    }

    /** Starts the configuration and sample server stand-in on this machine's port 443, once. */
    static void startServer() throws Exception {
        if (server != null)
            return;
        try {
            serve(new File("stubs/server/www"));
        } catch (BindException alreadyRunning) {
            // Another sandbox of this JVM started it.
        }
    }

    /** Serves the given folder from the stand-in on port 443 instead. */
    static void serve(File folder) throws Exception {
        stopServer();
        server = StubServer.start(folder, 443,
                new File(System.getProperty("javax.net.ssl.trustStore").replace("stub-trust", "stub-server")),
                "changeit".toCharArray());
    }

    static void stopServer() {
        if (server != null)
            server.stop();
        server = null;
    }

    /** The app's config task fetches conf.json from the stand-in; its samples become playable. */
    static void configure() throws Exception {
        startServer();
        installDatabase();
        new RetrieveConfigurationTask(RuntimeEnvironment.getApplication()).executeConcurrently((Void[]) null);
        waitFor(() -> UserPreferences.getInstance().getSampleDownloadLocation().equals(SAMPLES));
        for (File sample : new File("stubs/server/www/samples").listFiles())
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SAMPLES + sample.getName()),
                    new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Opens the screen the app started last, which must be of the given class. */
    static <T extends Activity> T follow(Class<T> screen) {
        Intent next = nextStarted();
        assertNotNull("no screen started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** Taps the view that shows the given text, as the player does. */
    static void click(Activity screen, int text) {
        String label = screen.getString(text);
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found)
            if (label.contentEquals(((TextView) view).getText())) {
                view.performClick();
                return;
            }
        throw new AssertionError("no view shows " + label);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Intent nextStarted() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work and the main thread run until the condition holds (20 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in time");
            Thread.sleep(50);
            idle();
        }
    }
}
