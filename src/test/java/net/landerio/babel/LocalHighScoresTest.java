/*
 * Checks the leaderboard screen against high scores written straight into the app's shared
 * preferences. The test seeds scores for the main and country modes, opens the screen for main and
 * reads its list rows through the adapter. It then checks the mode spinner and the screen of a
 * mode with no scores, and that picking the other spinner entry starts a fresh leaderboard for
 * that mode.
 */
package net.landerio.babel;

import static net.landerio.babel.AppTestSupport.nextStarted;
import static net.landerio.babel.AppTestSupport.open;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocalHighScoresTest {

    @Test
    public void showsTheStoredScoresOfAModeAndSwitchesModeFromTheSpinner() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Keys join a mode prefix, HIGHSCOREVAL or HIGHSCORENAME, and a slot index; slot 2 of main
        // holds a zero score, which the list shows without a rank.
        SharedPreferences.Editor scores = app.getSharedPreferences("net.landerio.babel", Context.MODE_PRIVATE).edit();
        scores.putInt("main_HIGHSCOREVAL0", 250).putString("main_HIGHSCORENAME0", "Ann");
        scores.putInt("main_HIGHSCOREVAL1", 120).putString("main_HIGHSCORENAME1", "Bob");
        scores.putInt("main_HIGHSCOREVAL2", 0).putString("main_HIGHSCORENAME2", "Cy");
        scores.putInt("country_HIGHSCOREVAL0", 90).putString("country_HIGHSCORENAME0", "Dee");
        // commit writes synchronously, so the values are stored before the activity reads them.
        scores.commit();
        AppTestSupport.installDatabase();

        LeaderboardActivity board = open(LeaderboardActivity.class,
                new Intent(app, LeaderboardActivity.class).putExtra(LeaderboardActivity.LEADERBOARD_TYPE, "main"));
        // Rows are read from the adapter, so the check covers the strings the list is given rather
        // than drawn text.
        ListAdapter rows = ((ListView) board.findViewById(R.id.leaderboard_list)).getAdapter();
        ArrayList<Object> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++)
            shown.add(rows.getItem(i));
        // A zero score is shown without a rank; the seven empty slots are left out.
        assertEquals(Arrays.asList("1)    Ann    -    250", "2)    Bob    -    120", "Cy\t"), shown);

        Spinner modes = board.findViewById(R.id.gameModeSpinner);
        assertEquals(2, modes.getCount());
        assertEquals("main", modes.getSelectedItem());
        // Opening the screen, including the spinner's initial selection, must not start another
        // activity.
        assertEquals(null, nextStarted());

        // A mode with no scores yet keeps its own (empty) screen.
        LeaderboardActivity unplayed = open(LeaderboardActivity.class,
                new Intent(app, LeaderboardActivity.class).putExtra(LeaderboardActivity.LEADERBOARD_TYPE, "favorites"));
        assertEquals(0, ((ListView) unplayed.findViewById(R.id.leaderboard_list)).getAdapter().getCount());
        assertEquals("favorites", ((Spinner) unplayed.findViewById(R.id.gameModeSpinner)).getSelectedItem());
        assertEquals(null, nextStarted());

        // With two modes the positions are 0 and 1, so one minus the current position gives the
        // other; if main sits at 0, this selects 1, which the next lines expect to be country.
        int other = 1 - modes.getSelectedItemPosition();
        modes.setSelection(other);
        Intent next = nextStarted();
        assertEquals(LeaderboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("country", next.getStringExtra(LeaderboardActivity.LEADERBOARD_TYPE));
        // Switching mode finishes the old screen instead of leaving it under the new one.
        assertEquals(true, board.isFinishing());
    }
}
