/*
 * Wraps the app's default SharedPreferences as a singleton. It stores download locations, version
 * codes, game state, leaderboard location, user name and country, a team-mode flag and a word
 * list. initialise must run before getInstance returns anything other than null. Every setter
 * writes through one long-lived Editor and then calls apply. The word list is kept as a count
 * under numDirtyWords plus one key per index, "dirtyWord:0" onward.
 */
package net.landerio.babel.globalAppClasses;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Locale;

// User Preferences stored with Shared Preferences
public final class UserPreferences {

    /**
     * Null until initialise is called; calling initialise again replaces the instance.
     */
    private static UserPreferences instance;

    private int appVersionCode;

    /**
     * Shared by all setters. clearUserPreferences swaps in a fresh editor from edit() before
     * clearing.
     */
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences userPreferences;

    public static UserPreferences getInstance() {
        return instance;
    }

    public static void initialise(final Context context, final int appVersionCode) {
        instance = new UserPreferences(context, appVersionCode);
    }

    private UserPreferences(final Context context, final int appVersionCode) {
        userPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        prefsEditor = userPreferences.edit();

        this.appVersionCode = appVersionCode;
    }

    /**
     * When applied, clear() removes every key in the default preferences file, not only the keys
     * this class writes.
     */
    public void clearUserPreferences() {
        prefsEditor = userPreferences.edit();
        prefsEditor.clear();
        commitOrApply();
    }

    public String getAudioDownloadLocation() {
        return userPreferences.getString(
                "audioDownloadLocation",
                "http://files.example/audio/%1$s%2$s/%3$s/"
        );
    }

    public int getLatestAppVersionCode() {
        // Falls back to the version code passed to initialise, so until a value is stored the
        // latest version equals the running one.
        return userPreferences.getInt("latestAppVersionCode", appVersionCode);
    }

    public int getPreviousAppVersionCode() {
        // -1 means no previous version has been recorded.
        return userPreferences.getInt("previousAppVersionCode", -1);
    }

    public String getSampleDownloadLocation() {
        return userPreferences.getString(
                "sampleDownloadLocation",
                "https://storage.example/media/sample-"
        );
    }

    public void setAudioDownloadLocation(final String audioDownloadLocation) {
        prefsEditor.putString("audioDownloadLocation", audioDownloadLocation);
        commitOrApply();
    }

    public void setLatestAppVersionCode(final int latestAppVersionCode) {
        prefsEditor.putInt("latestAppVersionCode", latestAppVersionCode);
        commitOrApply();
    }

    public void setPreviousAppVersionCode(final int previousAppVersionCode) {
        prefsEditor.putInt("previousAppVersionCode", previousAppVersionCode);
        commitOrApply();
    }

    public void setSampleDownloadLocation(final String sampleDownloadLocation) {
        prefsEditor.putString("sampleDownloadLocation", sampleDownloadLocation);
        commitOrApply();
    }

    private void commitOrApply() {
        // apply() updates the in-memory preferences at once, so getters see the new value
        // immediately, while the write to disk happens in the background.
        prefsEditor.apply();
    }

    public String getGameState() {
        // Null when no game state has been saved.
        return userPreferences.getString("gameState", null);
    }

    public void setGameState(final String gameState) {
        prefsEditor.putString("gameState", gameState);
        commitOrApply();
    }

    public String getLeaderboardLocation() {
        return userPreferences.getString("leaderboardLocation", "https://scores.example/leaderboard");
    }

    public void setLeaderboardLocation(final String leaderboardLocation) {
        prefsEditor.putString("leaderboardLocation", leaderboardLocation);
        commitOrApply();
    }

    public String getUserCountryCode() {
        // Falls back to the default locale's country, which can be "".
        return userPreferences.getString("userCountryCode", Locale.getDefault().getCountry());
    }

    public void setUserCountryCode(final String userCountryCode) {
        prefsEditor.putString("userCountryCode", userCountryCode);
        commitOrApply();
    }

    public String getUserName() {
        return userPreferences.getString("userName", "");
    }

    public void setUserName(final String userName) {
        prefsEditor.putString("userName", userName);
        commitOrApply();
    }

    /**
     * Reads numDirtyWords, then keys dirtyWord:0 to dirtyWord:n-1, skipping missing entries. For
     * example, a count of 3 with dirtyWord:1 absent gives two words. toLowerCase without a Locale
     * argument uses the default locale.
     */
    public ArrayList<String> getDirtyWordsArray(final boolean toLowercase) {
        final ArrayList<String> dirtyWordArray = new ArrayList<>();
        final int numDirtyWords = userPreferences.getInt("numDirtyWords", 0);
        for (int index=0; index<numDirtyWords; index++) {
            final String key = "dirtyWord" + ":" + index;
            String dirtyWordValue = userPreferences.getString(key, null);
            if (dirtyWordValue != null) {
                if (toLowercase) {
                    dirtyWordValue = dirtyWordValue.toLowerCase();
                }
                dirtyWordArray.add(dirtyWordValue);
            }
        }
        return dirtyWordArray;
    }

    /**
     * Removes the indexed keys but leaves numDirtyWords in place. A later read then finds null at
     * every index and returns an empty list.
     */
    public void clearDirtyWordsArray() {
        final int numDirtyWords = userPreferences.getInt("numDirtyWords", 0);
        for (int index=0; index<numDirtyWords; index++) {
            final String key = "dirtyWord" + ":" + index;
            prefsEditor.remove(key);
        }
        commitOrApply();
    }

    public void setDirtyWordsArray(final ArrayList<String> dirtyWordArray) {
        // Clearing first removes entries beyond the new size. For example, with an old list of 5
        // and a new list of 2, keys dirtyWord:2 to dirtyWord:4 are removed and the count becomes
        // 2. Two applies run: one inside clearDirtyWordsArray and one at the end.
        clearDirtyWordsArray();
        prefsEditor.putInt("numDirtyWords", dirtyWordArray.size());
        for (int index=0; index<dirtyWordArray.size(); index++) {
            final String key = "dirtyWord" + ":" + index;
            final String dirtyWordValue = dirtyWordArray.get(index);
            prefsEditor.putString(key, dirtyWordValue);
        }
        commitOrApply();
    }

    public boolean getTeamModeIsOn() {
        return userPreferences.getBoolean("teamModeIsOn", false);
    }

    public void setTeamModeIsOn(final boolean teamModeIsOn) {
        prefsEditor.putBoolean("teamModeIsOn", teamModeIsOn);
        commitOrApply();
    }
}
