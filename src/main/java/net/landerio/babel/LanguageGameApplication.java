/*
 * Application subclass that sets up process-wide state when the app starts. onCreate first
 * installs a TLSSocketFactory as the default HTTPS socket factory on platforms below KITKAT_WATCH.
 * It then publishes itself through getInstance and runs initializeInstance, which passes the
 * context and version code to the helper, preference, game and leaderboard singletons. Static
 * fields hold the instance, a shared lock object and a config-request flag.
 */
package net.landerio.babel;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.multidex.MultiDexApplication;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

import net.landerio.babel.globalAppClasses.SystemInfoHelper;
import net.landerio.babel.globalAppClasses.TLSSocketFactory;
import net.landerio.babel.globalAppClasses.UserPreferences;

public class LanguageGameApplication extends MultiDexApplication {
    private static LanguageGameApplication sInstance;
    private static Object sDbLock = new Object();
    private static boolean sConfigRequestSent;

    public static LanguageGameApplication getInstance() { return sInstance; }

    public static Object getDbLock() {
        return sDbLock;
    }

    public static boolean getConfigRequestSent() {
        return sConfigRequestSent;
    }

    public static void setConfigRequestSent(boolean sent) { LanguageGameApplication.sConfigRequestSent = sent; }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Replace the outdated default socket factory on older Android versions
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory());
            }
            catch (KeyManagementException e) {
                throw new RuntimeException(e);
            }
            catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
            catch (KeyStoreException e) {
                throw new RuntimeException(e);
            }
        }

        // This is assigned before initialisation runs, so getInstance is already non-null while
        // the singletons below are set up.
        sInstance = this;
        initializeInstance();
    }

    protected void initializeInstance()
    {
        final int versionCode = this.getAppVersionCode();

        SystemInfoHelper.setAppContext(this.getApplicationContext());
        SystemInfoHelper.setAppVersionCode(versionCode);

        // UserPreferences must be initialised before getInstance is called on the next line.
        UserPreferences.initialise(this.getApplicationContext(), versionCode);
        UserPreferences.getInstance().setLatestAppVersionCode(versionCode);

        GameHandler.initialize(this.getApplicationContext());
        GameHandler.loadFromPreferences();

        LeaderboardHandler.initialize(this.getApplicationContext());

        // The flag is cleared on every process start, so a config request counts as not yet sent.
        LanguageGameApplication.setConfigRequestSent(false);
    }

    public int getAppVersionCode()
    {
        // If the package lookup throws NameNotFoundException, 100 is returned. Otherwise the long
        // version code is cast to int, which keeps only its low 32 bits.
        int versionCode = 100; // Use a fairly impossibly-low number as the default
        try {
            versionCode = (int)PackageInfoCompat.getLongVersionCode(
                    SystemInfoHelper.getPackageInfo(this)
            );
        } catch (PackageManager.NameNotFoundException e) {}

        return versionCode;
    }
}
