/*
 * Starts the countries-by-language mode from the menu and checks the prompt. It then checks that
 * each of the five options pairs a country with its own flag, answers correctly, and checks the
 * round result.
 */
package net.landerio.babel;

import static net.landerio.babel.AppTestSupport.follow;
import static net.landerio.babel.AppTestSupport.nextStarted;
import static net.landerio.babel.AppTestSupport.open;
import static net.landerio.babel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountriesGameTest {
    /**
     * Pairs of country name and flag resource entry name. The check looks for "Name=entry", so
     * "Kenya=ke" passes while "Kenya=gh" would not.
     */
    private static final String FLAGS =
            "Nigeria=ng Ghana=gh Kenya=ke South Africa=za Nepal=np Bangladesh=bd China=cn Japan=jp";

    @Test
    public void guessTheCountryFromFlaggedOptions() throws Exception {
        // Needs the served configuration so the question's audio samples can play.
        AppTestSupport.configure();
        MenuActivity menu = open(MenuActivity.class);
        AppTestSupport.click(menu, R.string.menu_game_modes);
        GameModeMenuActivity modes = follow(GameModeMenuActivity.class);
        AppTestSupport.click(modes, R.string.countries_by_language);
        QuestionActivity screen = follow(QuestionActivity.class);

        TextView prompt = screen.findViewById(R.id.questionView);
        assertEquals("Where is this language spoken?", prompt.getText().toString());
        ListView options = screen.findViewById(R.id.options_list);
        assertEquals(5, options.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            // getView builds each row directly, so all five are checked without a layout pass.
            View row = options.getAdapter().getView(i, null, options);
            String country = ((TextView) row.findViewById(R.id.item)).getText().toString();
            int flag = shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
            assertTrue(country, FLAGS.contains(country + "=" + screen.getResources().getResourceEntryName(flag)));
        }

        TextView countdown = screen.findViewById(R.id.countdown);
        // The answer is given while the countdown shows 30, and the round result below expects 30
        // points.
        waitFor(() -> countdown.getText().toString().equals("30"));
        int right = GameHandler.getCurrentQuestion().getCorrectOptions()[0];
        // The correct option's index serves as both position and id; no view is passed.
        options.performItemClick(null, right, right);
        Intent result = nextStarted();
        assertEquals(EndgameActivity.class.getName(), result.getComponent().getClassName());
        // SUCCESS is true, and this mode's "Where" marker is carried to EndgameActivity.
        assertTrue(result.getBooleanExtra(EndgameActivity.SUCCESS, false));
        assertEquals("Where", result.getStringExtra(EndgameActivity.WHATORWHERE));
        assertEquals(30, result.getIntExtra(EndgameActivity.POINTS, -1));
    }
}
