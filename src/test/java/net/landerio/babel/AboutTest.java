/*
 * Opens the menu, taps its About entry and checks the screen that starts: the app name as the
 * title, the version line filled from the package info, and the description text.
 */
package net.landerio.babel;

import static net.landerio.babel.AppTestSupport.follow;
import static net.landerio.babel.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void theMenuOpensAboutWithTheAppAndItsVersion() throws Exception {
        // The menu needs the copied database before it can open.
        AppTestSupport.installDatabase();
        AppTestSupport.click(open(MenuActivity.class), R.string.menu_about);
        AboutActivity about = follow(AboutActivity.class);
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.about_title)).getText().toString());
        // Depends on the build's version name; with no package info the field would stay empty and
        // this check would fail.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.about_description)).getText().toString().startsWith("A language game"));
    }
}
