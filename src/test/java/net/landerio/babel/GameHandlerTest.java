/*
 * Checks GameHandler's round flow. A game is set up either from a Region or from parallel lists of
 * names and ids, and each startRound builds the current question and opens QuestionActivity. After
 * the last question it opens GameOverActivity with the score and mode as extras. GameHandler keeps
 * its game in static state, which the tests read back through its getters between rounds. The
 * second test also pauses the menu so the game is kept in the preferences, then reloads it over a
 * newly set up game.
 */
package net.landerio.babel;

import static net.landerio.babel.AppTestSupport.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.landerio.babel.questionOptionGenerators.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameHandlerTest {

    @Test
    public void tenQuestionsAskEachLanguageOnceWithTheAnswerAmongTheOptionsThenTheGameEnds() throws Exception {
        AppTestSupport.installDatabase();
        MenuActivity menu = AppTestSupport.open(MenuActivity.class);
        // Region 203 supplies the language ids and names the questions ask about. A name is found
        // at its id's index in the ids list.
        Region china = new Region(203, menu);
        GameHandler.setupFromRegion(china);
        Set<Integer> asked = new HashSet<>();
        for (int i = 1; i <= 10; i++) {
            GameHandler.startRound(menu);
            assertEquals(QuestionActivity.class.getName(), nextStarted().getComponent().getClassName());
            Question question = GameHandler.getCurrentQuestion();
            List<String> options = Arrays.asList(question.getOptions());
            // Each round shows five distinct option strings.
            assertEquals(5, new HashSet<>(options).size());
            // add returns false on a repeat, so each of the ten rounds must ask a language not
            // asked before.
            assertTrue(asked.add(question.getLangId()));
            assertEquals(question.getChoiceId(), question.getLangId());
            // getCorrectOptions holds indices into the options, and the first one picks the answer
            // string.
            String answer = options.get(question.getCorrectOptions()[0]);
            String name = china.getLanguageNames().get(china.getLanguageIds().indexOf(question.getLangId()));
            // Mandarin and Yue may also be answered by their other names, so the accepted names
            // are joined with pipes and split back into a list.
            String names = name + (name.equals("Chinese, Mandarin") ? "|Putonghua|Chinese"
                    : name.equals("Chinese, Yue") ? "|Cantonese|Chinese" : "");
            assertTrue(answer, Arrays.asList(names.split("\\|")).contains(answer));
            // A name that two shown languages share is never offered as the answer.
            assertTrue(!answer.equals("Chinese") || !options.contains("Chinese, Mandarin")
                    && !options.contains("Chinese, Yue"));
        }
        // After ten rounds the next startRound ends the game instead of asking an eleventh
        // question. It passes the score set here (170) and mode "main" as extras and resets the
        // question number to 0.
        GameHandler.setTotalScore(170);
        GameHandler.startRound(menu);
        Intent over = nextStarted();
        assertEquals(GameOverActivity.class.getName(), over.getComponent().getClassName());
        assertEquals(170, over.getIntExtra("net.landerio.babel.GameHandler.CURR_SCORE", -1));
        assertEquals("main", over.getStringExtra("net.landerio.babel.GameHandler.GAME_MODE"));
        assertEquals(0, GameHandler.getQuestionNum());
    }

    @Test
    public void fewerChoicesThanFiveAndAGameKeptInThePreferences() throws Exception {
        AppTestSupport.installDatabase();
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        List<String> names = Arrays.asList("Ghana", "Japan", "Nepal");
        // Three names with parallel choice ids, language ids and flags. With fewer than five
        // choices, every option list holds all three names.
        GameHandler.setup(new ArrayList<>(names), new ArrayList<>(Arrays.asList(102, 204, 201)),
                new ArrayList<>(Arrays.asList(1201, 2401, 2101)), new ArrayList<>(Arrays.asList("1", "1", "1")),
                "country", "Where", 0);
        Set<Integer> asked = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            GameHandler.startRound(menu.get());
            Question question = GameHandler.getCurrentQuestion();
            assertEquals(new HashSet<>(names), new HashSet<>(Arrays.asList(question.getOptions())));
            // The answer's index in names picks the matching entry of both id lists, so the choice
            // and language ids must stay in step with the names.
            int answer = names.indexOf(question.getOptions()[question.getCorrectOptions()[0]]);
            assertEquals(Arrays.asList(102, 204, 201).get(answer), (Integer) question.getChoiceId());
            assertEquals(Arrays.asList(1201, 2401, 2101).get(answer), (Integer) question.getLangId());
            asked.add(question.getChoiceId());
        }
        String[] shown = GameHandler.getCurrentQuestion().getOptions();
        // Pausing the menu keeps the current game, two questions in, in the preferences.
        menu.pause();

        // A new region game and one round overwrite the static state. loadFromPreferences then
        // brings back the paused game, at question 2 with the same options.
        GameHandler.setupFromRegion(new Region(203, menu.get()));
        GameHandler.startRound(menu.get());
        GameHandler.loadFromPreferences();
        assertEquals(2, GameHandler.getQuestionNum());
        assertArrayEquals(shown, GameHandler.getCurrentQuestion().getOptions());
        // The third round can only ask the one choice left, so all three choice ids have now been
        // asked once each.
        GameHandler.startRound(menu.get());
        assertEquals(3, GameHandler.getQuestionNum());
        assertTrue(asked.add(GameHandler.getCurrentQuestion().getChoiceId()));
        assertEquals(3, asked.size());
    }
}
