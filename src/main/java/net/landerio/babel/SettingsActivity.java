/*
 * Shared keys and values for quiz settings, plus an activity that shows no options menu. Each
 * difficulty value is the number of incorrect options per question, which QuizHandler also adds to
 * its score bonus.
 */
package net.landerio.babel;

import android.app.Activity;
import android.view.Menu;

public class SettingsActivity extends Activity {
    public static final String PREFERENCES = "net.landerio.babel.PREFERENCES";

    public static final String MODE = "net.landerio.babel.SettingsActivity.MODE";

    public static final String MAXINCORRECTOPTIONS
            = "net.landerio.babel.SettingsActivity.MAXINCORRECTOPTIONS";

    public static final int HARD = 8;
    public static final int MEDIUM = 4;
    public static final int EASY = 2;
    public static final int CONTINENT = 0;
    public static final int COUNTRY = 1;
    public static final int LANGUAGE = 2;

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        return false;
    }

}
