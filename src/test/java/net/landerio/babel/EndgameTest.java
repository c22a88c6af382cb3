/*
 * Opens EndgameActivity with round-result intents shaped like the ones QuestionActivity sends, for
 * a game on Kenya. It checks the title, answer and score texts, the more-info links and
 * favourites, and where Continue and Back lead. roundResult also adds each round's points to
 * GameHandler's total, so the screen's total matches the game state.
 */
package net.landerio.babel;

import static net.landerio.babel.AppTestSupport.nextStarted;
import static net.landerio.babel.AppTestSupport.open;
import static net.landerio.babel.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import net.landerio.babel.QuestionActivity.QuestionStatus;
import net.landerio.babel.questionOptionGenerators.Region;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EndgameTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.installDatabase();
        // A game on Kenya, set up as LocationListActivity does.
        GameHandler.setupFromRegion(new Region(103, RuntimeEnvironment.getApplication()));
    }

    /** The intent QuestionActivity.finishGame puts, under the keys it writes. */
    static Intent roundResult(boolean success, QuestionStatus status, int points, String correct, int langId) {
        // The prefix is the QuestionActivity class name followed by a dot.
        final String key = "net.landerio.babel.QuestionActivity.";
        // Added before TOTALPOINTS is read, so that extra already includes this round; for
        // example, a total of 0 plus 22 sends 22.
        GameHandler.setTotalScore(GameHandler.getTotalScore() + points);
        return new Intent(RuntimeEnvironment.getApplication(), EndgameActivity.class)
                .putExtra(key + "SUCCESS", success)
                .putExtra(key + "POINTS", points)
                .putExtra(key + "CORRECT", correct)
                .putExtra(key + "STATUS", status.ordinal())
                .putExtra(key + "CHOICEID", langId)
                .putExtra(key + "LANGID", langId)
                .putExtra(key + "TOTALPOINTS", GameHandler.getTotalScore())
                .putExtra(key + "WHATORWHERE", GameHandler.getWhatOrWhere());
    }

    @Test
    public void aRoundResultShowsTheOutcomeKeepsAFavouriteAndContinues() {
        // One question with one correct answer gives 100% accuracy.
        GameHandler.setQuestionNum(1);
        GameHandler.setNumCorrect(1);
        GameHandler.setPlayDuration(7);
        EndgameActivity screen = open(EndgameActivity.class, roundResult(true, QuestionStatus.OK, 22, "Swahili", 1301));

        assertEquals("Correct!", text(screen, R.id.endgame_title));
        assertEquals("Well done, you got it right:", text(screen, R.id.correct_answer_subtitle));
        assertEquals("Swahili", text(screen, R.id.correct_answer));
        assertEquals("22", text(screen, R.id.score));
        // The total equals this round's score because no earlier points were added in this test.
        assertEquals("22", text(screen, R.id.total_score));
        assertEquals("100%", text(screen, R.id.accuracy));
        assertEquals("7", text(screen, R.id.duration));

        screen.findViewById(R.id.language_more_info).performClick();
        // The link ends in the language id 1301, passed as LANGID.
        assertEquals("https://landerio.net/en/language/1301", nextStarted().getDataString());

        screen.findViewById(R.id.addToFavs).performClick();
        // A new Favorites instance sees the dialect, so the tap stored it outside the screen.
        assertTrue(new Favorites(screen).dialectInFavorites(1301));

        screen.findViewById(R.id.endgameButtonContinue).performClick();
        assertEquals(QuestionActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Continue moves the game from question 1 to 2 and finishes this screen.
        assertEquals(2, GameHandler.getQuestionNum());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLostRoundSaysWhyAndScoresNothing() {
        GameHandler.setNumCorrect(3);
        GameHandler.setNumIncorrect(1);
        // 3 correct and 1 incorrect give 3 / 4 = 75%; a lost round scores 0.
        EndgameActivity tries = open(EndgameActivity.class, roundResult(false, QuestionStatus.INCORRECT_GUESS, 0, "Gikuyu", 1302));
        assertEquals("Out of tries", text(tries, R.id.endgame_title));
        assertEquals("The correct language was:", text(tries, R.id.correct_answer_subtitle));
        assertEquals("0", text(tries, R.id.score));
        assertEquals("75%", text(tries, R.id.accuracy));

        // The countries game: the correct country by name, its language by id.
        GameHandler.setup(null, null, null, null, "country", "Where", 0);
        // TIMED_OUT gives the out-of-time title; the country shows on its own line, and Swahili
        // comes from id 1301.
        EndgameActivity time = open(EndgameActivity.class, roundResult(false, QuestionStatus.TIMED_OUT, 0, "Kenya", 1301));
        assertEquals("Out of time", text(time, R.id.endgame_title));
        assertEquals("The correct country and language were:", text(time, R.id.correct_answer_subtitle));
        assertEquals("Kenya", text(time, R.id.correct_answer_country));
        assertEquals("Swahili", text(time, R.id.correct_answer));
        assertEquals("0%", text(time, R.id.accuracy));
        time.findViewById(R.id.country_more_info).performClick();
        // The country link uses the two-letter code KE rather than the name.
        assertEquals("https://landerio.net/en/country/KE", nextStarted().getDataString());
    }

    @Test
    public void theTenthRoundLeadsToGameOverAndBackLeavesForTheMenu() {
        // On the last question, Continue leads to GameOverActivity instead of another question.
        GameHandler.setQuestionNum(GameHandler.NUM_QUESTIONS_PER_GAME);
        EndgameActivity last = open(EndgameActivity.class, roundResult(true, QuestionStatus.OK, 30, "Kamba", 1304));
        last.findViewById(R.id.endgameButtonContinue).performClick();
        Intent gameOver = nextStarted();
        assertEquals(GameOverActivity.class.getName(), gameOver.getComponent().getClassName());
        assertEquals(30, gameOver.getIntExtra(GameOverActivity.CURR_SCORE, 0));
        // The mode is "main" for a game set up from a region.
        assertEquals("main", gameOver.getStringExtra(GameOverActivity.GAME_MODE));

        GameHandler.setQuestionNum(4);
        EndgameActivity round = open(EndgameActivity.class, roundResult(true, QuestionStatus.OK, 25, "Kamba", 1304));
        // Back asks for confirmation first; the positive button leaves the game.
        round.getOnBackPressedDispatcher().onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent menu = nextStarted();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // CLEAR_TOP closes the screens above an existing menu instead of stacking a new one.
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Leaving resets the total and the question number to 0.
        assertEquals(0, GameHandler.getTotalScore());
        assertEquals(0, GameHandler.getQuestionNum());
    }
}
