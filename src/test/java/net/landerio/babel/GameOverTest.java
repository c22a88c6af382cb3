/*
 * Exercises GameOverActivity end to end under Robolectric. Before each test, a game on region 103
 * is set up and the boards and sign-in are cleared, since both outlive a test. The screen is
 * opened either from the endgame screen or directly with score, mode and duration extras. Boards
 * are filled and read through LeaderboardHandlerTest's helpers. Saving a score goes through a
 * sign-in request that the test answers itself, then a dialog whose save button writes the entry
 * to the board. The tests cover which scores are offered a save, how names holding listed words
 * are flagged, and which achievements a game awards.
 */
package net.landerio.babel;

import static net.landerio.babel.AppTestSupport.click;
import static net.landerio.babel.AppTestSupport.follow;
import static net.landerio.babel.AppTestSupport.idle;
import static net.landerio.babel.AppTestSupport.nextStarted;
import static net.landerio.babel.AppTestSupport.open;
import static net.landerio.babel.AppTestSupport.text;
import static net.landerio.babel.LeaderboardHandlerTest.entry;
import static net.landerio.babel.LeaderboardHandlerTest.store;
import static net.landerio.babel.LeaderboardHandlerTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import net.landerio.babel.QuestionActivity.QuestionStatus;
import net.landerio.babel.globalAppClasses.UserPreferences;
import net.landerio.babel.questionOptionGenerators.Region;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {
    /**
     * This is the board key of the region 103 game set up in setUp; the Kenya games save to it and
     * read from it.
     */
    private static final String BOARD = "location/103";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.installDatabase();
        LeaderboardHandlerTest.clearBoards();
        signOut();
        // A game on Kenya, set up as LocationListActivity does: its board is location/103.
        GameHandler.setupFromRegion(new Region(103, RuntimeEnvironment.getApplication()));
    }

    /** The game over screen as GameHandler.startRound opens it after the last round. */
    private static ActivityController<GameOverActivity> gameOver(int score) {
        // Resetting the saved high-score state lets each call offer a save again. Without the
        // reset, a score already handled is not offered, as the recreate check below relies on.
        GameOverActivity.resetHighScoreSave(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameOverActivity.class)
                .putExtra("net.landerio.babel.GameHandler.CURR_SCORE", score)
                .putExtra("net.landerio.babel.GameHandler.GAME_MODE", "main")
                .putExtra("net.landerio.babel.GameHandler.PLAY_DURATION", 60);
        ActivityController<GameOverActivity> controller = Robolectric.buildActivity(GameOverActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Whether the screen offers to save the score: its message shows and it asks for sign-in. */
    private static boolean offered(GameOverActivity screen) {
        // Both must hold: the message is visible and a sign-in request is pending. peek leaves
        // that request in place for signIn to take.
        return screen.findViewById(R.id.new_high_score_message).getVisibility() == View.VISIBLE
                && shadowOf(screen).peekNextStartedActivityForResult() != null;
    }

    /** Plays the device's sign-in screen: the player picks the account with this name. */
    private static void signIn(GameOverActivity screen, String name) {
        // Takes the pending request, checks its code is RC_SIGN_IN, and answers it with RESULT_OK
        // and the display name that the save dialog then shows.
        IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(GameOverActivity.RC_SIGN_IN, request.requestCode);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name));
        idle();
    }

    private static void signOut() {
        // Signs out so that the next screen has to ask for sign-in again.
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    /**
     * Saves a score of 40 under the given name through a fresh sign-in and the dialog's save
     * button, then returns the first entry on the board with that name.
     */
    private static LeaderboardPosition saveAs(String name) {
        signOut();
        signIn(gameOver(40).get(), name);
        ShadowDialog.getLatestDialog().findViewById(R.id.save_high_score).performClick();
        idle();
        return stored(BOARD).stream().filter(entry -> entry.name.equals(name)).findFirst().get();
    }

    @Test
    public void aTopTenScoreIsSavedUnderTheSignedInNameAndRetryPlaysAgain() {
        store(BOARD, entry("Wanjiru", 200, 600));
        // The game's state as after the last question: 8 right and 2 wrong, 95 seconds played, and
        // 155 points before the final round.
        GameHandler.setQuestionNum(GameHandler.NUM_QUESTIONS_PER_GAME);
        GameHandler.setNumCorrect(8);
        GameHandler.setNumIncorrect(2);
        GameHandler.setPlayDuration(95);
        GameHandler.setTotalScore(155);
        // Continuing from the endgame screen of a correct last answer worth 25 points leads to the
        // game over screen.
        open(EndgameActivity.class, EndgameTest.roundResult(true, QuestionStatus.OK, 25, "Kamba", 1304))
                .findViewById(R.id.endgameButtonContinue).performClick();
        GameOverActivity screen = follow(GameOverActivity.class);
        idle();
        // The final score is 155 plus 25, giving 180. The board's best score, 200, shows as the
        // high score, and accuracy is 8 of 10, shown as 80 %.
        assertEquals("180", text(screen, R.id.end_game_score));
        assertEquals("200", text(screen, R.id.high_score));
        assertEquals("80 %", text(screen, R.id.game_accur));
        assertEquals("95", text(screen, R.id.game_duration));
        // 180 is below 200, but the board has fewer than ten entries, so a save is still offered.
        assertTrue(offered(screen));
        assertTrue(Achievement.getAch3() && !Achievement.getAch4() && Achievement.getAch5());

        signIn(screen, "Ada Lovelace");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.player_name);
        assertEquals("Ada Lovelace", name.getText().toString());
        // The name comes from the signed-in account and cannot be edited.
        assertFalse(name.isEnabled());
        Spinner countries = dialog.findViewById(R.id.countrySpinner);
        // Selecting Kenya in the country spinner makes the entry save with country code KE.
        for (int i = 0; i < countries.getCount(); i++)
            if (countries.getItemAtPosition(i).toString().equals("Kenya"))
                countries.setSelection(i);
        dialog.findViewById(R.id.save_high_score).performClick();
        idle();
        List<LeaderboardPosition> board = stored(BOARD);
        // The new entry ranks after the 200 and stores score 180, accuracy 80, duration 95 and
        // dirty 0.
        assertEquals(2, board.size());
        LeaderboardPosition saved = board.get(1);
        assertEquals("Ada Lovelace", saved.name);
        assertEquals(Arrays.asList(180, 80, 95, 0), Arrays.asList(saved.score, saved.accuracy, saved.playDuration, saved.dirty));
        assertEquals("KE", saved.country);
        assertFalse(saved.review);
        ActivityController<LeaderboardCloudActivity> online = Robolectric.buildActivity(LeaderboardCloudActivity.class).setup();
        idle();
        assertEquals("Kenya", ((Spinner) online.get().findViewById(R.id.gameModeSpinner)).getSelectedItem());
        // The online screen opens on the Kenya board. Row 2 carries a prefix before the name for
        // its KE country and is starred as the newest entry.
        assertEquals("2|\uD83C\uDDF0\uD83C\uDDEA\u200AAda Lovelace|180*", LeaderboardCloudTest.rows(online.get()).get(1));
        online.pause();

        // Retry starts a new game at question 1 with score 0 and finishes this screen.
        screen.retryButton(null);
        assertEquals(QuestionActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, GameHandler.getQuestionNum());
        assertEquals(0, GameHandler.getTotalScore());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFavouritesQuizScoreIsSavedOnItsOwnBoardAndTheOnlineLeaderboardStillOpens() {
        store(BOARD, entry("Wanjiru", 200, 600));
        // Starting a favourites quiz sets the game mode to favorites, so the score goes to
        // simple/favorites and not to the Kenya board.
        new Favorites(RuntimeEnvironment.getApplication()).saveDialect(1001);
        click(open(GameModeMenuActivity.class), R.string.favorites_quiz);
        GameHandler.setQuestionNum(GameHandler.NUM_QUESTIONS_PER_GAME);
        GameHandler.setTotalScore(275);
        open(EndgameActivity.class, EndgameTest.roundResult(true, QuestionStatus.OK, 25, "English", 1001))
                .findViewById(R.id.endgameButtonContinue).performClick();
        GameOverActivity screen = follow(GameOverActivity.class);
        idle();
        signIn(screen, "Alan Turing");
        ShadowDialog.getLatestDialog().findViewById(R.id.save_high_score).performClick();
        idle();
        // The score is 275 plus the round's 25, giving 300.
        assertEquals(300, (int) stored("simple/favorites").get(0).score);

        ActivityController<LeaderboardCloudActivity> online = Robolectric.buildActivity(LeaderboardCloudActivity.class).setup();
        idle();
        // The online leaderboard still opens on Kenya and shows only the entry stored there.
        assertEquals("Kenya", ((Spinner) online.get().findViewById(R.id.gameModeSpinner)).getSelectedItem());
        assertEquals("[1|Wanjiru|200]", LeaderboardCloudTest.rows(online.get()).toString());
        online.pause();
    }

    @Test
    public void aSaveIsOfferedOnceForAPositiveScoreThatReachesTheTenthPlace() {
        List<LeaderboardPosition> topTen = new ArrayList<>();
        // Ten entries scoring 300, 280 and so on down to 120, so 120 holds tenth place.
        for (int score = 300; score >= 120; score -= 20)
            topTen.add(entry("P" + score, score, 600));
        store(BOARD, topTen.toArray(new LeaderboardPosition[0]));
        // 119 falls below tenth place and is not offered a save.
        assertFalse(offered(gameOver(119).get()));

        ActivityController<GameOverActivity> tie = gameOver(120);
        // 120 ties the tenth place and is offered a save.
        assertTrue(offered(tie.get()));
        // The player cancels the sign-in: the score counts as handled, so the screen shown again
        // does not offer it a second time.
        IntentForResult request = shadowOf(tie.get()).getNextStartedActivityForResult();
        shadowOf(tie.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Unable to login to Google - cannot save high score", ShadowToast.getTextOfLatestToast());
        tie.recreate();
        idle();
        assertFalse(offered(tie.get()));

        // Quit returns to the menu with FLAG_ACTIVITY_CLEAR_TOP set.
        tie.get().quitButton(null);
        Intent menu = nextStarted();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Below ten entries any positive score makes the board, but a zero never does.
        store(BOARD, entry("Wanjiru", 200, 600));
        assertFalse(offered(gameOver(0).get()));
        assertTrue(offered(gameOver(1).get()));
    }

    @Test
    public void aNameHoldingADirtyWordFromTheListOrTheTableIsSavedFlagged() {
        // The words as the remote configuration stores them; the table holds the device language's.
        UserPreferences.getInstance().setDirtyWordsArray(new ArrayList<>(Arrays.asList("darn", "Heck")));

        // "Darnell" contains "darn", so the entry is saved with dirty 1 and marked for review. Its
        // comment names the word and the language "en".
        LeaderboardPosition listed = saveAs("Darnell");
        assertEquals(Integer.valueOf(1), listed.dirty);
        assertTrue(listed.review);
        assertEquals("Name contains dirty word \"darn\" in \"en\"", listed.comment);
        // Matching ignores case: "HECKLER" matches the listed "Heck", and the comment reports the
        // word in lower case.
        assertEquals("Name contains dirty word \"heck\" in \"en\"", saveAs("Mr HECKLER").comment);
        // "bloody" is not in the list set above, so this match comes from the table.
        assertEquals("Name contains dirty word \"bloody\" in \"en\"", saveAs("BloodyMary").comment);

        // The table's "merde" is a French word, and the device speaks English.
        LeaderboardPosition clean = saveAs("Merdeka");
        // No word matched, so dirty is 0, review is false and the comment is empty.
        assertEquals(Integer.valueOf(0), clean.dirty);
        assertFalse(clean.review);
        assertEquals("", clean.comment);
    }

    @Test
    public void badgesGoByAccuracyAndTotalScoreTiers() throws Exception {
        // Each line gives the correct and incorrect counts and the score, then the badges awarded.
        // For example, 1 right, 3 wrong and 99 points earn badge 1 alone, while 1 right and 4
        // wrong earn none.
        assertEquals("", badges(1, 4, 99));
        assertEquals("1", badges(1, 3, 99));
        assertEquals("1 2 5", badges(1, 1, 100));
        assertEquals("1 2 3 5 6", badges(3, 1, 200));
        assertEquals("1 2 3 4 5 6 7", badges(4, 0, 250));
        assertEquals("5 6 7 8", badges(0, 4, 275));
        assertEquals("13", badges(0, 0, 0));
    }

    /** The badges one game over awards, with none held before. */
    private static String badges(int correct, int incorrect, int score) throws Exception {
        // Clears all thirteen achievements by reflection on setAch1 to setAch13, so only this
        // game's badges are counted.
        for (int i = 1; i <= 13; i++)
            Achievement.class.getMethod("setAch" + i, boolean.class).invoke(null, false);
        GameHandler.setNumCorrect(correct);
        GameHandler.setNumIncorrect(incorrect);
        GameHandler.setTotalScore(score);
        gameOver(score);
        StringBuilder earned = new StringBuilder();
        // Collects, in order, the numbers whose getter returns true, separated by single spaces.
        for (int i = 1; i <= 13; i++)
            if ((Boolean) Achievement.class.getMethod("getAch" + i).invoke(null))
                earned.append(earned.length() > 0 ? " " : "").append(i);
        return earned.toString();
    }
}
