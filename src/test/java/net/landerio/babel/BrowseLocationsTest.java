/*
 * Walks the play path from the menu down through continents, regions and countries, checking each
 * list's rows and flag drawables. It then checks that tapping a country and tapping the region's
 * quiz-all button each start one question screen on the right location.
 */
package net.landerio.babel;

import static net.landerio.babel.AppTestSupport.follow;
import static net.landerio.babel.AppTestSupport.nextStarted;
import static net.landerio.babel.AppTestSupport.open;
import static net.landerio.babel.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseLocationsTest {

    @Test
    public void playListsPlacesWithFlagsAndStartsGamesOnThem() throws Exception {
        AppTestSupport.installDatabase();
        MenuActivity menu = open(MenuActivity.class);
        AppTestSupport.click(menu, R.string.menu_play);

        LocationListActivity continents = follow(LocationListActivity.class);
        assertEquals("Continents", text(continents, R.id.list_name));
        // At the continent level the quiz-all button is hidden.
        assertEquals(View.GONE, continents.findViewById(R.id.quiz_all_btn).getVisibility());
        assertEquals("[Africa, Asia]", rows(continents).toString());
        assertEquals(R.drawable.africa, flag(continents, 0));

        // Row 0 is Africa, which opens its regions.
        click(continents, 0);
        LocationListActivity africa = follow(LocationListActivity.class);
        assertEquals("[West Africa, East Africa]", rows(africa).toString());
        assertEquals(R.drawable.east_africa, flag(africa, 1));
        assertEquals("Start quiz on Africa", text(africa, R.id.quiz_all_btn));

        click(africa, 0);
        LocationListActivity westAfrica = follow(LocationListActivity.class);
        assertEquals("[Nigeria]", rows(westAfrica).toString());
        assertEquals(R.drawable.ng, flag(westAfrica, 0));

        click(westAfrica, 0);
        // Tapping a country starts QuestionActivity at question 1 for that country's location id,
        // 101 for Nigeria.
        assertEquals(QuestionActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(101, GameHandler.getLocationId());
        assertEquals(1, GameHandler.getQuestionNum());

        // The Africa screen's button starts a game on the whole continent, location id 1, again at
        // question 1.
        africa.findViewById(R.id.quiz_all_btn).performClick();
        assertEquals(QuestionActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, GameHandler.getLocationId());
        assertEquals(1, GameHandler.getQuestionNum());
        // The queue is empty, so each tap started exactly one screen.
        assertNull(nextStarted());
    }

    /**
     * Reads titles from the screen's adapter rather than the drawn views, so rows that are off
     * screen count too.
     */
    private static List<String> rows(LocationListActivity screen) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < screen.adapter.getCount(); i++)
            names.add(screen.adapter.getItem(i).mTitle);
        return names;
    }

    private static int flag(LocationListActivity screen, int position) {
        ListView list = screen.findViewById(R.id.list);
        // getChildAt counts from the first visible row, which equals the position only while the
        // list starts at its top, as these short lists do.
        ImageView image = list.getChildAt(position).findViewById(R.id.flag);
        // The shadow reports the resource id the drawable was created from, which the callers
        // compare with R.drawable ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static void click(LocationListActivity screen, int position) {
        ListView list = screen.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(position), position, position);
    }
}
