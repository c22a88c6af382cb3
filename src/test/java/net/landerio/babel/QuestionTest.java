/*
 * Drives one question round through Robolectric. Helpers open the East Asia location list, tap its
 * first country and follow the question screen that starts; the tests then advance the main looper
 * to run the countdown. They cover the starting display, wrong and right picks and their score,
 * three wrong picks, time running out, the back-button prompt, a lost network, and samples missing
 * from the server or kept on the device. Results are checked through the intent started for the
 * endgame screen and through GameHandler's static game state.
 */
package net.landerio.babel;

import static net.landerio.babel.AppTestSupport.follow;
import static net.landerio.babel.AppTestSupport.nextStarted;
import static net.landerio.babel.AppTestSupport.open;
import static net.landerio.babel.AppTestSupport.text;
import static net.landerio.babel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    @Test
    public void aRoundPlaysTheSampleCountsDownAndScoresThePick() throws Exception {
        AppTestSupport.configure();
        QuestionActivity screen = chinaQuestion();

        assertEquals("What language is this?", text(screen, R.id.questionView));
        assertEquals("Tries left: 3", text(screen, R.id.tryCount));
        assertEquals("0", text(screen, R.id.curr_score));
        assertEquals(10, ((ProgressBar) screen.findViewById(R.id.progress_bar)).getProgress());

        // The latest dialog is captured before waiting, so the lambda keeps polling that same
        // dialog until it closes; only then does the countdown show 30.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        waitFor(() -> text(screen, R.id.countdown).equals("30"));
        // Idling the main looper for 4 simulated seconds takes the countdown from 30 to 26.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> text(screen, R.id.countdown).equals("26"));

        Question question = GameHandler.getCurrentQuestion();
        String[] options = question.getOptions();
        int right = question.getCorrectOptions()[0];
        ListView choices = screen.findViewById(R.id.options_list);
        for (int i = 0; i < options.length; i++) {
            // An option with a comma goes into two views: for "A, B" the language view shows "A"
            // and the dialect view shows "B", since comma + 2 skips the comma and the space after
            // it.
            int comma = options[i].indexOf(',');
            View row = choices.getAdapter().getView(i, null, choices);
            if (comma > 0) {
                assertEquals(options[i].substring(0, comma), text(row, R.id.option_word_dialectLanguage));
                assertEquals(options[i].substring(comma + 2), text(row, R.id.option_word_dialect));
            } else {
                assertEquals(options[i], text(row, R.id.option_word));
            }
        }

        // Any index but the right one will do: 1 when the right answer is 0, otherwise 0.
        int wrong = right == 0 ? 1 : 0;
        choices.performItemClick(null, wrong, wrong);
        // A wrong pick here takes the countdown from 26 to 21 and uses one of the three tries, but
        // the round goes on.
        assertEquals("21", text(screen, R.id.countdown));
        assertEquals("Tries left: 2", text(screen, R.id.tryCount));
        assertFalse(screen.isFinishing());

        choices.performItemClick(null, right, right);
        Intent result = nextStarted();
        assertEquals(EndgameActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra(EndgameActivity.SUCCESS, false));
        // The right pick scores 21 points, the same as the 21 seconds left, and that sum is also
        // the game's total score.
        assertEquals(21, result.getIntExtra(EndgameActivity.POINTS, -1));
        assertEquals(21, GameHandler.getTotalScore());
        assertEquals(options[right], result.getStringExtra(EndgameActivity.CORRECT));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theThirdWrongPickEndsTheRoundWithNoPointsOnce() throws Exception {
        configureLongSamples();
        // Runs once at the start of the countdown and once 16 seconds in, so the outcome is
        // checked at two points of the clock.
        for (int secondsPlayed : new int[] {0, 16}) {
            QuestionActivity screen = playingQuestion();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secondsPlayed));
            waitFor(() -> text(screen, R.id.countdown).equals("" + (30 - secondsPlayed)));
            ListView options = screen.findViewById(R.id.options_list);
            int right = GameHandler.getCurrentQuestion().getCorrectOptions()[0];
            // Clicks each wrong option twice, skipping the right one, and stops after three
            // distinct wrong options.
            for (int i = 0, wrong = 0; wrong < 3; i++) {
                if (i == right)
                    continue;
                options.performItemClick(null, i, i);
                options.performItemClick(null, i, i);
                wrong++;
            }
            Intent result = nextStarted();
            assertEquals(EndgameActivity.class.getName(), result.getComponent().getClassName());
            assertFalse(result.getBooleanExtra(EndgameActivity.SUCCESS, true));
            assertEquals(0, result.getIntExtra(EndgameActivity.POINTS, -1));
            assertEquals(QuestionActivity.QuestionStatus.INCORRECT_GUESS.ordinal(),
                    result.getIntExtra(EndgameActivity.STATUS, -1));
            // Six clicks on three options count as three incorrect picks, and only one endgame
            // intent is started, so a repeated click on the same option adds nothing.
            assertEquals(3, GameHandler.getNumIncorrect());
            assertNull(nextStarted());
        }
    }

    @Test
    public void timeRunningOutEndsTheRound() throws Exception {
        configureLongSamples();
        QuestionActivity screen = playingQuestion();
        // Idling 30 simulated seconds runs the countdown out while the long samples are still
        // playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(screen::isFinishing);
        Intent result = nextStarted();
        assertEquals(EndgameActivity.class.getName(), result.getComponent().getClassName());
        assertFalse(result.getBooleanExtra(EndgameActivity.SUCCESS, true));
        assertEquals(0, result.getIntExtra(EndgameActivity.POINTS, -1));
        assertEquals(QuestionActivity.QuestionStatus.TIMED_OUT.ordinal(),
                result.getIntExtra(EndgameActivity.STATUS, -1));
        assertEquals(30, GameHandler.getPlayDuration());
    }

    @Test
    public void backAsksBeforeLeavingTheGame() throws Exception {
        AppTestSupport.configure();
        QuestionActivity screen = playingQuestion();
        // Seeds a score so the test can tell whether leaving resets it.
        GameHandler.setTotalScore(40);
        screen.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave this game and go back to the menu?", shadowOf(ask).getMessage().toString());
        // The negative button keeps the player in the round: nothing starts and the score of 40
        // stays.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNull(nextStarted());
        assertEquals(40, GameHandler.getTotalScore());

        screen.getOnBackPressedDispatcher().onBackPressed();
        // Confirming opens the menu and resets both the total score and the question number to 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MenuActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, GameHandler.getTotalScore());
        assertEquals(0, GameHandler.getQuestionNum());
    }

    @Test
    public void aLostNetworkOffersRetryOrExit() throws Exception {
        AppTestSupport.installDatabase();
        ConnectivityManager network = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the question shows a "Network lost" dialog; each pass of
        // the loop presses one of its two buttons.
        shadowOf(network).setActiveNetworkInfo(null);
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            chinaQuestion();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Network lost", shadowOf(lost).getTitle().toString());
            lost.getButton(button).performClick();
            // The positive button retries with a new question screen, and the negative button
            // returns to the menu.
            Class<?> next = button == AlertDialog.BUTTON_POSITIVE ? QuestionActivity.class : MenuActivity.class;
            assertEquals(next.getName(), nextStarted().getComponent().getClassName());
            // Clearing the shadow's record makes the next pass wait for its own dialog; otherwise
            // the one just pressed would satisfy the wait at once.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void aMissingSampleMovesOnAndOneKeptOnTheDevicePlays() throws Exception {
        AppTestSupport.configure();
        try {
            // Serving an empty folder leaves every sample unavailable, so the screen finishes and
            // starts another question instead of playing.
            AppTestSupport.serve(Files.createTempDirectory("no-samples").toFile());
            QuestionActivity missing = chinaQuestion();
            waitFor(missing::isFinishing);
            assertEquals(QuestionActivity.class.getName(), nextStarted().getComponent().getClassName());

            // Creates files for ids 2301 to 2310 in the app's audio folder on external storage and
            // gives each a 30-second length in the media player shadow. The round then plays from
            // the device even though the server still has nothing.
            File kept = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/net.landerio.babel/Audio/Samples/samples");
            kept.mkdirs();
            for (int id = 2301; id <= 2310; id++) {
                File sample = new File(kept, id + ".mp3");
                sample.createNewFile();
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sample.getPath()),
                        new ShadowMediaPlayer.MediaInfo(30000, 0));
            }
            QuestionActivity played = playingQuestion();
            assertFalse(played.isFinishing());
        } finally {
            // Stops the server in finally, so it is shut down even when an assertion fails.
            AppTestSupport.stopServer();
        }
    }

    /** China's samples last two minutes, so they play on until the time runs out. */
    private static void configureLongSamples() throws Exception {
        AppTestSupport.configure();
        // Registers a 120000 ms length for each sample path under AppTestSupport.SAMPLES, for ids
        // 2301 to 2310.
        for (int id = 2301; id <= 2310; id++)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppTestSupport.SAMPLES + id + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(120000, 0));
    }

    /** Taps China in the list of East Asia, as a player does. */
    private static QuestionActivity chinaQuestion() {
        Intent eastAsia = new Intent(RuntimeEnvironment.getApplication(), LocationListActivity.class)
                .putExtra(LocationListActivity.LOCATION_ID, 22);
        ListView countries = open(LocationListActivity.class, eastAsia).findViewById(R.id.list);
        countries.performItemClick(null, 0, 0);
        return follow(QuestionActivity.class);
    }

    private static QuestionActivity playingQuestion() throws Exception {
        QuestionActivity screen = chinaQuestion();
        // Waiting for 30 means loading has ended and the countdown has begun, so callers start
        // from a round in play.
        waitFor(() -> text(screen, R.id.countdown).equals("30"));
        return screen;
    }
}
