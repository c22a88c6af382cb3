/*
 * Drives the favourites feature through the app's screens under Robolectric. Ids are saved through
 * a Favorites built on the application context, then the game-mode menu and the favourites list
 * are clicked and their effects checked. Each test installs the database first. Favorites
 * instances share saved state, so a new one given no ids sees what another saved. The quiz starts
 * only with favourites that have a sample; with none it shows a toast and opens nothing.
 */
package net.landerio.babel;

import static net.landerio.babel.AppTestSupport.follow;
import static net.landerio.babel.AppTestSupport.nextStarted;
import static net.landerio.babel.AppTestSupport.click;
import static net.landerio.babel.TopLanguagesTest.startedGameChoiceIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Saves each id in turn on a new Favorites and returns it. With no ids it saves nothing, so a
     * test can use it to check what earlier instances stored.
     */
    private static Favorites favorites(int... languageIds) {
        Favorites favs = new Favorites(RuntimeEnvironment.getApplication());
        for (int id : languageIds)
            favs.saveDialect(id);
        return favs;
    }

    @Test
    public void favouritesQuizPlaysTheFavouritesWithSamplesOrSaysThereAreNone() throws Exception {
        AppTestSupport.installDatabase();
        click(AppTestSupport.open(MenuActivity.class), R.string.menu_game_modes);
        GameModeMenuActivity modes = follow(GameModeMenuActivity.class);

        click(modes, R.string.favorites_quiz);
        // With no favourites the menu shows the no-favourites toast, and nextStarted returns null,
        // so no screen was started.
        assertEquals(modes.getString(R.string.no_favourites), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        favorites(1001, 1101, 1112);   // Bade (1112) has no sample
        click(modes, R.string.favorites_quiz);
        // Three ids were saved, but only 1001 and 1101 become game choices: 1112 is dropped for
        // lacking a sample.
        assertEquals(new HashSet<>(Arrays.asList(1001, 1101)), startedGameChoiceIds());
    }

    @Test
    public void favouritesListShowsEveryFavouriteCheckedAndUncheckingRemovesIt() throws Exception {
        AppTestSupport.installDatabase();
        favorites(1001, 2401);
        click(AppTestSupport.open(MenuActivity.class), R.string.menu_favorites);
        ListView list = follow(FavoritesMenuActivity.class).findViewById(R.id.favorites_list);
        // There is one row per favourite, so two saved ids give two children.
        assertEquals(2, list.getChildCount());
        CheckBox english = null;
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The adapter gives each box its language's id.
            CheckBox box = (CheckBox) ((ViewGroup) list.getChildAt(i)).getChildAt(0);
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.item)).getText().toString();
            // Every listed row starts checked, because the list holds only favourites.
            assertTrue(box.isChecked());
            names.add(name);
            if (name.equals("English"))
                english = box;
        }
        assertEquals(new HashSet<>(Arrays.asList("English", "Japanese")), names);

        // Unchecking English removes 1001 at once. A fresh Favorites then reads the saved keys
        // back as strings, leaving only "2401".
        english.performClick();
        assertFalse(english.isChecked());
        assertEquals(new HashSet<>(Arrays.asList("2401")), favorites().getFavorites().keySet());
    }

    @Test
    public void favouritesAreKeptByLanguageIdAndRemovedOutright() throws Exception {
        AppTestSupport.installDatabase();
        // 1001 is saved twice but kept once, as the key set checked below shows.
        Favorites favs = favorites(1001, 1001, 2204);
        assertTrue(favorites().dialectInFavorites(1001));
        assertFalse(favs.dialectInFavorites(1101));
        assertEquals(new HashSet<>(Arrays.asList("1001", "2204")), favs.getFavorites().keySet());
        // Removing 1001 takes it out at once, while removing 1101, which was never saved, leaves
        // the set as it was.
        favs.removeDialect(1001);
        favs.removeDialect(1101);
        assertFalse(favs.dialectInFavorites(1001));
        assertEquals(new HashSet<>(Arrays.asList("2204")), favs.getFavorites().keySet());

        // Only a favourite without a sample (Chakma) left: nothing to play.
        GameModeMenuActivity modes = AppTestSupport.open(GameModeMenuActivity.class);
        click(modes, R.string.favorites_quiz);
        assertEquals(modes.getString(R.string.no_favourites), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
