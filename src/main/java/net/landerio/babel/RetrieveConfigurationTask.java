/*
 * Background task that fetches the remote app configuration and saves its values into
 * UserPreferences. It skips the request when there is no connection. Otherwise it builds the query
 * from the app version code, a country code and the interface language. It then parses the JSON
 * reply into sample and audio download locations, an optional word list and the leaderboard
 * location.
 */
package net.landerio.babel;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

import net.landerio.babel.globalAppClasses.ConcurrentAsyncTask;
import net.landerio.babel.globalAppClasses.FeedUtils;
import net.landerio.babel.globalAppClasses.LocationUtils;
import net.landerio.babel.globalAppClasses.NetworkHelper;
import net.landerio.babel.globalAppClasses.SystemInfoHelper;
import net.landerio.babel.globalAppClasses.UserPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveConfigurationTask extends ConcurrentAsyncTask<Void, Void, Boolean> {

    private static final String LOG_TAG = RetrieveConfigurationTask.class.getSimpleName();

    private Context mAppContext;

    public RetrieveConfigurationTask(Context appContext)
    {
        super();
        mAppContext = appContext;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        if (!CheckNetworkDialog.isConnected(mAppContext))
        {
            Log.i(LOG_TAG, "No internet connection available - skip fetching config info");
            return false;
        }

        String logMessage;

        Log.d(LOG_TAG, "Start");

        String interfaceLanguage =  SystemInfoHelper.getLocaleAsInterfaceLanguage(); // e.g. "en"
        int appVersion = SystemInfoHelper.getAppVersionCode(); // latest app version
        String networkCountry = LocationUtils.getCountryCodeOfNetworkOperator(); // GL. From Network

        // An empty network country falls back to the default locale's country.
        if (networkCountry.length() == 0)
            networkCountry = Locale.getDefault().getCountry();

        final String kURLTemplate = "https://config.example/conf.json?app=10&v=%1&gl=%2&i=%3";

        // Placeholders are replaced in turn, so version 42, country "de" and language "EN" give
        // v=42, gl=DE and i=en. Locale.US keeps the case change from depending on the device
        // locale.
        String urlString  = kURLTemplate.replace("%1", Integer.toString(appVersion))
                .replace("%2", networkCountry.toUpperCase(Locale.US))
                .replace("%3", interfaceLanguage.toLowerCase(Locale.US));

        logMessage = "Configration requested. URL: " + NetworkHelper.getLogCatURLString(urlString);
        Log.d(LOG_TAG, logMessage);

        String jsonTxt = FeedUtils.getURLResponseAsString(urlString);

        // A null response counts as a failed request, and the preferences are left untouched.
        if (jsonTxt == null) {
            Log.i(LOG_TAG, "Config request failed - skip processing config info");
            return false;
        }

        boolean processResult = processResponseInJson(jsonTxt);

        Log.d(LOG_TAG, "End");

        return processResult;
    }

    private boolean processResponseInJson(String jsonTxt) {
        try {
            JSONObject jobj = new JSONObject(jsonTxt);

            UserPreferences prefs = UserPreferences.getInstance();
            
            // "samples", "audio" and "leaderboard" are read with getters that throw when the key
            // is missing, which jumps to the catch. Values saved before that point stay saved.
            JSONArray jArr = jobj.getJSONArray("samples");
            // Only the first entry is used, and an empty array leaves the stored location
            // unchanged.
            if (jArr.length() >= 1) {
                String strVal = jArr.getString(0); // pick the first sample URL
                prefs.setSampleDownloadLocation(strVal);
            }

            jArr = jobj.getJSONArray("audio");
            if (jArr.length() >= 1) {
                String strVal = jArr.getString(0); // pick the first audio URL
                prefs.setAudioDownloadLocation(strVal);
            }

            // The list is optional. When present, each word is trimmed and the stored list is
            // replaced.
            if (jobj.has("dirty_words")) {
                ArrayList<String> dirtyWords = new ArrayList<>();
                JSONArray dirtyWordsArr = jobj.getJSONArray("dirty_words");

                for (int i = 0; i<dirtyWordsArr.length(); i++) {
                    String word = dirtyWordsArr.getString(i).trim();
                    dirtyWords.add(word);
                }
                UserPreferences.getInstance().setDirtyWordsArray(dirtyWords);
            }

            String leaderboardURL = jobj.getString("leaderboard");
            prefs.setLeaderboardLocation(leaderboardURL);

        } catch (JSONException e) {
            Log.e(LOG_TAG, "Error parsing configuration data");
            e.printStackTrace();
            return true;
        }

        return true;
    }
}
