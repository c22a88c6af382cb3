/*
 * Builds one text row per badge from the Achievement flags and the badges_screen_rules string
 * array, and shows the rows in a plain ListView.
 */
package net.landerio.babel;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the thirteen badges by number, with the rule that earns each one (9 to 12 have none) and
 * whether it is earned.
 */
public class BadgesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_badges);

        // The order matters: index i must match rules[i] and the badge number i + 1.
        boolean[] earned = {
                Achievement.getAch1(), Achievement.getAch2(), Achievement.getAch3(),
                Achievement.getAch4(), Achievement.getAch5(), Achievement.getAch6(),
                Achievement.getAch7(), Achievement.getAch8(), Achievement.getAch9(),
                Achievement.getAch10(), Achievement.getAch11(), Achievement.getAch12(),
                Achievement.getAch13()
        };
        // The array must hold at least thirteen entries, one per badge, or the loop below fails on
        // a missing index.
        String[] rules = getResources().getStringArray(R.array.badges_screen_rules);

        // Example rows: "Badge 1: accuracy of at least 25% - earned", "Badge 9 - not earned".
        ArrayList<String> rows = new ArrayList<String>();
        for (int i = 0; i < earned.length; i++) {
            String row = getString(R.string.badges_screen_badge, i + 1);
            // An empty rule drops the ": rule" part, which gives rows like the badge 9 example.
            if (rules[i].length() > 0) {
                row += ": " + rules[i];
            }
            // The status always comes last, after " - ", and the tests match it with endsWith.
            row += " - " + getString(earned[i] ? R.string.badges_screen_earned : R.string.badges_screen_not_earned);
            rows.add(row);
        }

        ListView badgesList = findViewById(R.id.badges_list);
        badgesList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
