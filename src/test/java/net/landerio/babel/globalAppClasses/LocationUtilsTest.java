/*
 * Checks that LocationUtils maps the mobile country code at the start of the SIM and network
 * operator strings to a country code and a location id, using the copied app database and operator
 * values set on Robolectric's telephony shadow.
 */
package net.landerio.babel.globalAppClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import net.landerio.babel.database.LocalSQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {

    @Test
    public void theCountryComesFromTheMobileCountryCode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Copies the bundled database to its file first; the lookups run after it.
        LocalSQLiteHelper.copyDatabase(app, LocalSQLiteHelper.getDatabaseFile(app));
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

        // The first three digits, 621, are the mobile country code, and 62130 maps to NG.
        phone.setSimOperator("62130");
        assertEquals("NG", LocationUtils.getCountryCodeOfSimOperator());
        phone.setNetworkOperator("639020");
        assertEquals("KE", LocationUtils.getCountryCodeOfNetworkOperator());
        assertEquals("103", LocationUtils.getLocationIdOfNetworkOperator());

        phone.setSimOperator("31026");
        assertEquals("US", LocationUtils.getCountryCodeOfSimOperator());
        // US has a country code but no location id, so null comes back.
        assertNull(LocationUtils.getLocationIdOfSimOperator());
        // An unknown code, a string shorter than three digits and a code with a letter all give an
        // empty string rather than null.
        for (String unknown : new String[] {"99901", "62", "6a130"}) {
            phone.setSimOperator(unknown);
            assertEquals("", LocationUtils.getCountryCodeOfSimOperator());
        }
    }
}
