/*
 * Keeps app-wide state in static fields: the context, version code, start-up flag, instance
 * counter and storage paths. Callers set these through setters and read them elsewhere;
 * LocationUtils, for example, reads getAppContext. It also derives locale strings used for feed
 * query parameters, and reports storage sizes through StatFs. Package info and usable display size
 * are read through branches that depend on the API level. getAppContext returns null until
 * setAppContext has run.
 */
package net.landerio.babel.globalAppClasses;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.util.Size;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import java.io.File;
import java.util.Locale;

public final class SystemInfoHelper {
    private static final String LOG_TAG = "SystemInfoHelper";

    private static boolean appStartingUp;
    private static int appVersionCode;
    private static Context appContext;
    private static String mExternalStoragePathMain;
    private static String mExternalStoragePathAudio;
    private static String mAudioStorageFolderPrefix;
    /**
     * Starts at 0 and changes only through incrementAppInstanceCount and
     * decrementAppInstanceCount; nothing stops it from going below 0.
     */
    private static int appInstanceCount = 0;

    /**
     * Only MEDIA_MOUNTED returns true. Read-only media also returns false, and every other state
     * is logged as an error under LOG_TAG.
     */
    public static boolean checkSD() {
        boolean SDAvailable = false;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            SDAvailable = true;
        } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            Log.e(LOG_TAG, "SD Card Check: read-only");
        } else if (state.equals(Environment.MEDIA_REMOVED)) {
            Log.e(LOG_TAG, "SD Card Check: not present");
        } else if (state.equals(Environment.MEDIA_UNMOUNTED)) {
            Log.e(LOG_TAG, "SD Card Check: not mounted");
        } else if ((state.equals(Environment.MEDIA_BAD_REMOVAL)) || (state.equals(Environment.MEDIA_CHECKING)) || (state.equals(Environment.MEDIA_SHARED)) || (state.equals(Environment.MEDIA_UNMOUNTABLE)) || (state.equals(Environment.MEDIA_NOFS))) {
            Log.e(LOG_TAG, "SD Card Check: state unusable");
        } else {
            Log.e(LOG_TAG, "SD Card Check: catastrophic failure");
        }
        return SDAvailable;
    }

    public static void decrementAppInstanceCount() {
        appInstanceCount--;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getAppInstanceCount() {
        return appInstanceCount;
    }

    public static int getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * Builds a query string from the interface language and the default locale's country. For
     * example, version 42 with locale in_ID gives "?app=6&v=42&i=id&gl=ID&q=l", and a locale with
     * no country gives "gl=".
     */
    public static String getFeedParams() {
        final String i = getLocaleAsInterfaceLanguage().toLowerCase(Locale.US);
        final String gl = Locale.getDefault().getCountry();
        final String params = "?app=6&v=" + Integer.toString(appVersionCode) + "&i=" + i + "&gl=" + gl.toUpperCase(Locale.US) + "&q=l";
        return params;
    }

    /**
     * Keeps everything after the first underscore of the locale string, lowercased: en_GB gives
     * "gb". With no underscore, indexOf returns -1, so the whole string is kept and "en" gives
     * "en".
     */
    public static String getLocalCountryCode() {
        final Locale defaultLocale = Locale.getDefault();
        String localeString = defaultLocale.toString();
        localeString = (localeString.substring(localeString.indexOf("_") + 1));
        return localeString.toLowerCase(Locale.getDefault());
    }

    public static String getLocaleString() {
        final Locale defaultLocale = Locale.getDefault();
        return defaultLocale.toString();
    }

    public static String getLocaleAsInterfaceLanguage() {
        String interfaceLanguage = Locale.getDefault().toString().toLowerCase(Locale.US);
        // The check is > 0, so a locale string starting with an underscore (country only, such as
        // "_us") is kept whole. Otherwise only the language part survives: en_us gives "en".
        if (interfaceLanguage.indexOf("_") > 0) {
            interfaceLanguage = interfaceLanguage.substring(0, interfaceLanguage.indexOf("_"));
        }
        if (interfaceLanguage.equals("in")) {
            interfaceLanguage = "id"; // map the legacy Indonesian code to "id"
        }
        if (interfaceLanguage.equals("fil")) {
            interfaceLanguage = "tl"; // map Filipino to Tagalog
        }

        return interfaceLanguage;
    }

    public static void incrementAppInstanceCount() {
        appInstanceCount++;
    }

    public static boolean isAppStartingUp() {
        return appStartingUp;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setAppStartingUp(boolean appStartingUp) {
        SystemInfoHelper.appStartingUp = appStartingUp;
    }

    public static void setAppVersionCode(int appVersionCode) {
        SystemInfoHelper.appVersionCode = appVersionCode;
    }

    @SuppressWarnings("deprecation")
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Block size and block count are read as int but stored in longs, so the product is
        // computed in long and large partitions do not overflow int.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    @SuppressWarnings("deprecation")
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * Returns -1 when checkSD reports external storage as unusable, so callers must treat a
     * negative value as unknown rather than as a size.
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableExternalMemorySize() {
        if (checkSD()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        }
        return -1;
    }

    @SuppressWarnings("deprecation")
    public static long getTotalExternalMemorySize() {
        if (checkSD()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        }
        return -1;
    }

    public static String getExternalStoragePathMain() {
        return mExternalStoragePathMain;
    }

    public static void setExternalStoragePathMain(String mExternalStoragePathMain) {
        SystemInfoHelper.mExternalStoragePathMain = mExternalStoragePathMain;
    }

    public static String getExternalStoragePathAudio() {
        return mExternalStoragePathAudio;
    }

    public static void setExternalStoragePathAudio(String mExternalStoragePathAudio) {
        SystemInfoHelper.mExternalStoragePathAudio = mExternalStoragePathAudio;
    }

    public static String getAudioStorageFolderPrefix() {
        return mAudioStorageFolderPrefix;
    }

    public static void setAudioStorageFolderPrefix(String mAudioStorageFolderPrefix) {
        SystemInfoHelper.mAudioStorageFolderPrefix = mAudioStorageFolderPrefix;
    }

    public static PackageInfo getPackageInfo(Context context)
            throws PackageManager.NameNotFoundException {
        final PackageManager packageManager = context.getPackageManager();
        final PackageInfo packageInfo;
        // From API 33 (TIRAMISU) the overload taking PackageInfoFlags is used, and older levels
        // use the int-flags overload. In both, flags 0 request no extra package data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(),
                    PackageManager.PackageInfoFlags.of(0)
            );
        } else {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        }

        return packageInfo;
    }

    public static Point getDisplaySize(final Activity activity) {

        final Point size = new Point();
        final WindowManager windowManager = activity.getWindowManager();

        // Below API 30 (R) the deprecated Display.getSize is used. From R on, the navigation bar
        // and display cutout insets are subtracted from the window bounds, even when those bars
        // are hidden. For example, bounds of 1080x2400 with an 80 top cutout and a 126 bottom bar
        // give 1080x2194.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            //noinspection deprecation
            windowManager.getDefaultDisplay().getSize(size);
        } else {
            final WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            Insets insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(
                    WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
            int insetsWidth = insets.right + insets.left;
            int insetsHeight = insets.top + insets.bottom;
            Rect bounds = windowMetrics.getBounds();
            Size usableSize = new Size(bounds.width() - insetsWidth, bounds.height() - insetsHeight);
            size.x = usableSize.getWidth();
            size.y = usableSize.getHeight();
            Log.d(LOG_TAG, "bounds width=" + bounds.width() + ", bounds height=" + bounds.height());
        }

        Log.d(LOG_TAG, "screen width=" + size.x + ", " + "screen height=" + size.y);
        return size;

    }

    private SystemInfoHelper() {
    }

}
