/*
 * Keeps the thirteen badge flags in one static array that every getter and setter reaches through
 * load(). load() refills the array from the "net.landerio.babel" preferences whenever the
 * application context differs from the one it last read, so the first call in a new application
 * instance sees the saved flags. Setters change only the array and nothing here writes the
 * preferences, so a flag that is set but never saved is lost when the context changes and the
 * array is refilled.
 */
package net.landerio.babel;

import android.content.Context;
import android.content.SharedPreferences;

import net.landerio.babel.globalAppClasses.SystemInfoHelper;

/**
 * The thirteen badges. They start from the "chieve1".."chieve13" flags that
 * GameOverActivity.onStop saves, so a badge earned before a restart stays earned.
 */
public class Achievement {
    private static final String PREFS_NAME = "net.landerio.babel";
    private static final int NUM_ACHIEVEMENTS = 13;

    /**
     * Index i holds badge i + 1, so getAch1 reads index 0 and getAch13 reads index 12; all callers
     * share this one array.
     */
    private static boolean[] achieved = new boolean[NUM_ACHIEVEMENTS];
    private static Context loadedFrom;

    /**
     * Reads the saved flags on first use by each application instance.
     */
    private static boolean[] load() {
        Context context = SystemInfoHelper.getAppContext();
        // This is a reference comparison. The first call finds loadedFrom null and reads the
        // preferences; later calls with the same context skip the read and keep any in-memory
        // changes.
        if (context != loadedFrom) {
            loadedFrom = context;
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            for (int i = 0; i < NUM_ACHIEVEMENTS; i++) {
                // Every entry is overwritten, with false when the key is absent; for example i = 2
                // reads "chieve3" into achieved[2].
                achieved[i] = prefs.getBoolean("chieve" + (i + 1), false);
            }
        }
        return achieved;
    }

    /**
     * Every getter and setter goes through load(), so even a setter called first reads the saved
     * flags before its own write lands.
     */
    public static boolean getAch1() {
        return load()[0];
    }

    public static void setAch1(boolean ach) {
        load()[0] = ach;
    }

    public static boolean getAch2() {
        return load()[1];
    }

    public static void setAch2(boolean ach) {
        load()[1] = ach;
    }

    public static boolean getAch3() {
        return load()[2];
    }

    public static void setAch3(boolean ach) {
        load()[2] = ach;
    }

    public static boolean getAch4() {
        return load()[3];
    }

    public static void setAch4(boolean ach) {
        load()[3] = ach;
    }

    public static boolean getAch5() {
        return load()[4];
    }

    public static void setAch5(boolean ach) {
        load()[4] = ach;
    }

    public static boolean getAch6() {
        return load()[5];
    }

    public static void setAch6(boolean ach) {
        load()[5] = ach;
    }

    public static boolean getAch7() {
        return load()[6];
    }

    public static void setAch7(boolean ach) {
        load()[6] = ach;
    }

    public static boolean getAch8() {
        return load()[7];
    }

    public static void setAch8(boolean ach) {
        load()[7] = ach;
    }

    public static boolean getAch9() {
        return load()[8];
    }

    public static void setAch9(boolean ach) {
        load()[8] = ach;
    }

    public static boolean getAch10() {
        return load()[9];
    }

    public static void setAch10(boolean ach) {
        load()[9] = ach;
    }

    public static boolean getAch11() {
        return load()[10];
    }

    public static void setAch11(boolean ach) {
        load()[10] = ach;
    }

    public static boolean getAch12() {
        return load()[11];
    }

    public static void setAch12(boolean ach) {
        load()[11] = ach;
    }

    public static boolean getAch13() {
        return load()[12];
    }

    public static void setAch13(boolean ach) {
        load()[12] = ach;
    }
}
