/*
 * Checks that a badge saved before the app starts and badges earned in a new game all show as
 * earned on the badges screen.
 */
package net.landerio.babel;

import static net.landerio.babel.AppTestSupport.click;
import static net.landerio.babel.AppTestSupport.follow;
import static net.landerio.babel.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BadgesTest {

    @Test
    public void aBadgeEarnedBeforeARestartStillShowsAfterAnotherGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Earned in a game before this start of the app.
        app.getSharedPreferences("net.landerio.babel", Context.MODE_PRIVATE).edit().putBoolean("chieve3", true).commit();
        AppTestSupport.installDatabase();

        // Another game ends: 30 % accuracy and 150 points earn badges 1 and 5.
        GameHandler.setNumCorrect(3);
        // 3 correct out of 10 answers gives 30% accuracy, above the 25% needed for badge 1.
        GameHandler.setNumIncorrect(7);
        GameHandler.setTotalScore(150);
        Intent gameOver = new Intent(app, GameOverActivity.class)
                .putExtra(GameOverActivity.CURR_SCORE, 150).putExtra(GameOverActivity.GAME_MODE, "top10");
        // Driving the screen through stop() reaches onStop, which saves the flags.
        Robolectric.buildActivity(GameOverActivity.class, gameOver).setup().pause().stop();

        click(open(MenuActivity.class), R.string.menu_badges);
        ListView list = follow(BadgesActivity.class).findViewById(R.id.badges_list);
        assertEquals(13, list.getAdapter().getCount());
        for (int i = 0; i < 13; i++) {
            String row = (String) list.getAdapter().getItem(i);
            // Indices 0, 2 and 4 are badges 1, 3 and 5: the saved one and the two from this game.
            boolean earned = i == 0 || i == 2 || i == 4;
            assertTrue(row, row.startsWith("Badge " + (i + 1)));
            assertTrue(row, row.endsWith(earned ? "- earned" : "- not earned"));
        }
        assertEquals("Badge 1: accuracy of at least 25% - earned", list.getAdapter().getItem(0));
        // Badge 9 has an empty rule, so its row has no colon part.
        assertEquals("Badge 9 - not earned", list.getAdapter().getItem(8));
    }
}
