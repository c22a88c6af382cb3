/*
 * Builds Region objects for several location ids from the copied app database. It checks their
 * subregion names, ids and country codes, their language counts, and that certain language ids are
 * left out.
 */
package net.landerio.babel.questionOptionGenerators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import net.landerio.babel.database.LocalSQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class RegionTest {

    @Test
    public void placesNeedTenSampledLanguagesAndGamesTakeOnlySampledOnes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LocalSQLiteHelper.copyDatabase(app, LocalSQLiteHelper.getDatabaseFile(app));

        Region southAsia = new Region(21, app);
        assertEquals("[Nepal]", southAsia.getSubregionNames().toString());
        assertEquals("[201]", southAsia.getSubregionIds().toString());
        assertEquals("[NP]", southAsia.getCountryCodes().toString());
        assertEquals(13, southAsia.getLanguageIds().size());
        // Region 13 lists no subregions at all.
        assertTrue(new Region(13, app).getSubregionNames().isEmpty());

        Region nepal = new Region(201, app);
        assertEquals(10, nepal.getLanguageIds().size());
        // Nepal keeps exactly 10 languages, and 2111 is not among them.
        assertFalse(nepal.getLanguageIds().contains(2111));
        // Names and ids are parallel lists: the name at an id's index belongs to that language, so
        // 2101 is Nepali.
        assertEquals("Nepali", nepal.getLanguageNames().get(nepal.getLanguageIds().indexOf(2101)));

        Region africa = new Region(1, app);
        // Comparing the set size with the list size shows that Africa's 29 language ids hold no
        // duplicates.
        assertEquals(29, new HashSet<>(africa.getLanguageIds()).size());
        assertEquals(29, africa.getLanguageIds().size());
        assertTrue(africa.getLanguageIds().contains(1001));
        assertFalse(africa.getLanguageIds().contains(1112));
        // 2101, Nepali, belongs to South Asia, so Africa's list leaves it out.
        assertFalse(africa.getLanguageIds().contains(2101));
    }
}
