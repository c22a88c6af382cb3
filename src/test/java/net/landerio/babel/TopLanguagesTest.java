/*
 * Starts top-languages games from the menus and checks the choices each game was set up with.
 * After a question screen starts, the helper saves the game to preferences and reads the choice
 * ids back from the saved JSON. The checks cover the top ten from the game modes menu and the top
 * 25 and top 100 entries of the top languages menu.
 */
package net.landerio.babel;

import static net.landerio.babel.AppTestSupport.click;
import static net.landerio.babel.AppTestSupport.follow;
import static net.landerio.babel.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.landerio.babel.globalAppClasses.UserPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TopLanguagesTest {
    /**
     * Ids of the five Chinese languages; each game is expected to hold exactly one of them.
     */
    private static final Set<Integer> CHINESE = new HashSet<>(Arrays.asList(2301, 2302, 2303, 2304, 2305));

    @Test
    public void topTenGameStartsFromTheGameModesMenu() throws Exception {
        AppTestSupport.installDatabase();
        click(AppTestSupport.open(MenuActivity.class), R.string.menu_game_modes);
        click(follow(GameModeMenuActivity.class), R.string.top_languages);
        click(follow(TopLanguagesMenuActivity.class), R.string.top_10_languages);

        Set<Integer> ids = startedGameChoiceIds();
        // Ten distinct choices: the nine listed here, none of them Chinese, plus a single Chinese
        // one.
        assertEquals(10, ids.size());
        assertTrue(ids.containsAll(Arrays.asList(1001, 2201, 2401, 1301, 1101, 1102, 2101, 1103, 1401)));
        ids.retainAll(CHINESE);
        assertEquals(1, ids.size());
    }

    @Test
    public void rankedLanguagesComeByIsoOrMacroIdAndThoseWithoutSamplesAreSkipped() throws Exception {
        AppTestSupport.installDatabase();
        click(AppTestSupport.open(TopLanguagesMenuActivity.class), R.string.top_25_languages);
        Set<Integer> ids = startedGameChoiceIds();
        // 15 ranks: rank 1 picks one of the five Chinese languages, rank 14 (Chakma) has no sample.
        assertEquals(14, ids.size());
        assertTrue(ids.containsAll(Arrays.asList(1301, 2101, 2102, 2103, 2306, 1402)));
        assertTrue(!ids.contains(2204));
        ids.retainAll(CHINESE);
        assertEquals(1, ids.size());

        // A count beyond the table takes every rank.
        click(AppTestSupport.open(TopLanguagesMenuActivity.class), R.string.top_100_languages);
        // Top 100 gives the same 14 ids as top 25.
        assertEquals(14, startedGameChoiceIds().size());
    }

    /**
     * Checks that a question was opened, saves the game as the question screen does when paused,
     * and returns the choice ids the game was set up with.
     */
    static Set<Integer> startedGameChoiceIds() throws Exception {
        assertEquals(QuestionActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The choice ids are read from the JSON that saving stores in UserPreferences, under its
        // choiceIds array.
        GameHandler.saveToPreferences();
        JSONObject state = new JSONObject(UserPreferences.getInstance().getGameState());
        JSONArray array = state.getJSONArray("choiceIds");
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < array.length(); i++)
            ids.add(array.getInt(i));
        // Equal sizes show that no id appears twice in the saved array.
        assertEquals(array.length(), ids.size());
        // The current question's answer must be one of the game's choices.
        assertTrue(ids.contains(GameHandler.getCurrentQuestion().getChoiceId()));
        return ids;
    }
}
