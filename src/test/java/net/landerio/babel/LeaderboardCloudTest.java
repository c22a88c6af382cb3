/*
 * Tests LeaderboardCloudActivity, the online leaderboard, against boards written to the database
 * tree through LeaderboardHandlerTest's helpers. rows turns the list adapter's views into
 * "rank|name|score" strings, so ranking, tie marks, left-out entries and the highlight can be
 * compared as text. Each test clears all boards first, because the tree outlives a test.
 */
package net.landerio.babel;

import static net.landerio.babel.AppTestSupport.follow;
import static net.landerio.babel.AppTestSupport.idle;
import static net.landerio.babel.AppTestSupport.open;
import static net.landerio.babel.LeaderboardHandlerTest.entry;
import static net.landerio.babel.LeaderboardHandlerTest.store;
import static net.landerio.babel.LeaderboardHandlerTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardCloudTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.installDatabase();
        LeaderboardHandlerTest.clearBoards();
    }

    /**
     * Sets the country on an entry that entry() built with an empty country, and returns it so it
     * can be passed straight to store.
     */
    private static LeaderboardPosition from(String country, LeaderboardPosition entry) {
        entry.country = country;
        return entry;
    }

    /** The ranked rows as the screen draws them, "rank|name|score", "*" marking the highlighted one. */
    static List<String> rows(LeaderboardCloudActivity screen) {
        ListView list = screen.findViewById(R.id.leaderboard_list);
        List<String> rows = new ArrayList<>();
        // The loop starts at 1 because adapter position 0 is not a ranked row. Each row is built
        // with getView, as the list itself would build it.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(cell(row, R.id.rank) + "|" + cell(row, R.id.name) + "|" + cell(row, R.id.score)
                    + (row.getBackground() != null ? "*" : ""));
        }
        return rows;
    }

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theOnlineLeaderboardShowsTheBoardsAndARowCanBeReported() {
        store("location/103", from("KE", entry("Wanjiru", 150, 600)), entry("Otieno", 120, 900));
        store("simple/top10Languages", entry("Ada", 90, 600));
        store("simple/top25Languages", entry("Nobody", 0, 600));
        store("location/999", entry("Nowhere", 50, 600));

        MenuActivity menu = open(MenuActivity.class);
        menu.startLeaderboardScreen(null);
        LeaderboardCloudActivity screen = follow(LeaderboardCloudActivity.class);
        idle();
        Spinner boards = screen.findViewById(R.id.gameModeSpinner);
        // Only boards holding a positive score are listed. The top 25 board, which has only a
        // zero, and location/999 are left out, leaving two boards with Top 10 first.
        assertEquals(2, boards.getCount());
        assertEquals("Top 10 languages", boards.getItemAtPosition(0));
        assertEquals("Kenya", boards.getItemAtPosition(1));
        assertEquals("[1|Ada|90]", rows(screen).toString());

        boards.setSelection(1);
        idle();
        // Selecting Kenya shows its two entries; the one from KE gets a prefix before its name.
        assertEquals("[1|\uD83C\uDDF0\uD83C\uDDEA\u200AWanjiru|150, 2|Otieno|120]", rows(screen).toString());

        ListView list = screen.findViewById(R.id.leaderboard_list);
        // Clicking adapter position 2, Otieno's row, opens the report dialog filled with that
        // name.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Otieno", ((EditText) dialog.findViewById(R.id.name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.comments)).setText(" offensive ");
        dialog.findViewById(R.id.submit).performClick();
        idle();
        assertEquals("The name was reported for review.", ShadowToast.getTextOfLatestToast());
        // The comment is stored trimmed of its spaces, and only the reported entry is marked for
        // review.
        LeaderboardPosition reported = stored("location/103").get(1);
        assertEquals("Otieno", reported.name);
        assertTrue(reported.review);
        assertEquals("offensive", reported.comment);
        assertEquals(false, stored("location/103").get(0).review);
    }

    @Test
    public void withNoScoresItSaysSoAndCloses() {
        store("simple/top10Languages", entry("Nobody", 0, 600));
        LeaderboardCloudActivity screen = open(LeaderboardCloudActivity.class);
        idle();
        // A board whose only score is zero counts as empty: a toast is shown and the screen
        // finishes.
        assertEquals("There are no high scores yet.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ranksShareTiesLeaveOutZeroAndFlaggedEntriesAndMarkTheNewest() {
        LeaderboardPosition flagged = entry("Heckler", 200, 30);
        flagged.dirty = 1;
        store("simple/top10Languages", entry("A", 300, 900), entry("B", 250, 900), entry("C", 250, 600),
                flagged, entry("D", 150, 120), entry("E", 150, 60), entry("F", 100, 10), entry("Zero", 0, 5));
        ActivityController<LeaderboardCloudActivity> controller = Robolectric.buildActivity(LeaderboardCloudActivity.class).setup();
        idle();
        // B and C tie at 250 and share "=2", and D and E share "=4". A rank after ties counts all
        // the rows above, so F is 6. The flagged entry and the zero are left out. F, stored 10
        // seconds ago, is the newest row shown and is starred.
        assertEquals("[1|A|300, =2|B|250, =2|C|250, =4|D|150, =4|E|150, 6|F|100*]", rows(controller.get()).toString());
        // The newest entry's highlight ends with a reload; leaving the screen stops it.
        controller.pause();
    }
}
