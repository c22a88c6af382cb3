/*
 * Shows the end-of-game results and lets a qualifying player submit a score to the online
 * leaderboard. onCreate reads the score and duration from the launching Intent, computes accuracy,
 * sets achievement flags and asks LeaderboardHandler for the leaderboard asynchronously. When the
 * leaderboard arrives, the results are displayed, and a save dialog opens if the score reaches the
 * tenth place and no save was recorded for this game. Outside team mode the dialog first needs a
 * Google Play Games display name, so sign-in runs silently and then interactively before the
 * dialog reopens. A submitted score is checked against two dirty-word sources and sent to
 * Firebase, and a shared-preferences flag stops the offer from repeating until retry or quit
 * clears it.
 */
package net.landerio.babel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Locale;

import net.landerio.babel.database.LocalSQLiteHelper;
import net.landerio.babel.globalAppClasses.SystemInfoHelper;
import net.landerio.babel.globalAppClasses.UserPreferences;

public class GameOverActivity extends Activity implements LeaderboardHandler.OnLeaderboardReadyListener
{
    /**
     * Name of the private SharedPreferences file that holds the ISHIGHSCORESAVED flag and the
     * achievement booleans written in onStop.
     */
    public final static String PREFS_NAME = "net.landerio.babel";
    /**
     * Intent extra keys read in onCreate and GAME_MODE; a missing score or duration reads as 0.
     */
    public final static String CURR_SCORE = "net.landerio.babel.GameHandler.CURR_SCORE";
    public final static String PLAY_DURATION = "net.landerio.babel.GameHandler.PLAY_DURATION";
    public final static String GAME_MODE = "net.landerio.babel.GameHandler.GAME_MODE";
    /**
     * Request code for the interactive Google sign-in activity; onActivityResult tells it apart
     * from REQ_ONE_TAP (100).
     */
    public final static int RC_SIGN_IN = 101;

    private final static String LOG_TAG = GameOverActivity.class.getSimpleName();

    /**
     * True only between onResume and onPause; onLeaderboardReady drops any leaderboard result that
     * arrives while this is false.
     */
    private boolean mIsRunning;

    private ArrayList<LeaderboardPosition> scores = new ArrayList<>();
    
    private TextView totalScoreTextView, highScoreTextView, gameDurationTextView, gameAccuracyTextView, newHighScoreTextView;
    private int currScore;
    private int accuracy;
    private int playDuration;
    private String gameMode;
    private Dialog alert;
    private ArrayList<Country> mCountriesArray;
    private ArrayList<String> mDirtyWordsTableContents;
    private String mLanguageCode;

    // Google sign-in for Revised Games Services
    private static final int REQ_ONE_TAP = 100;
    /**
     * One Tap client and request, set only by initiateOneTapSignin; onActivityResult uses
     * mOneTapClient to read the REQ_ONE_TAP credential.
     */
    private SignInClient mOneTapClient;
    private BeginSignInRequest mSignInRequest;
    /**
     * Cleared when the user closes the One Tap dialog.
     */
    private boolean mShowOneTapUI = true;
    /**
     * Built in initiateNormalGoogleSignin and reused by signInSilently, startSignInIntent and
     * signOut, so it must be set before any of those run.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private String mDisplayNameOfLoggedInUser = null; // null = not logged in


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, since the window must be
        // configured before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gameover);

        totalScoreTextView = findViewById(R.id.end_game_score);
        highScoreTextView = findViewById(R.id.high_score);
        newHighScoreTextView = findViewById(R.id.new_high_score_message);
        gameAccuracyTextView = findViewById(R.id.game_accur);
        gameDurationTextView = findViewById(R.id.game_duration);

        Intent intent = getIntent();
        currScore = intent.getIntExtra(CURR_SCORE, 0);
        playDuration = intent.getIntExtra(PLAY_DURATION, 0);
        // Locale.getLanguage can return a three-letter code; it is cut to two letters because
        // loadDirtyWordsTable matches this value against the DirtyWords language column. For
        // example "fil" becomes "fi".
        mLanguageCode = Locale.getDefault().getLanguage();
        if (mLanguageCode.length() > 2) {
            mLanguageCode = mLanguageCode.substring(0, 2);
        }
        Log.d(LOG_TAG, "LanguageCode=" + mLanguageCode);

        // Determine accuracy percent
        accuracy = (int) Math.round((double) (GameHandler.getNumCorrect() * 100) / (GameHandler.getNumCorrect() + GameHandler.getNumIncorrect()));

        // Achievements
        if (accuracy == 100)
        {
        	Achievement.setAch1(true);
        	Achievement.setAch2(true);
        	Achievement.setAch3(true);
        	Achievement.setAch4(true);
        }
        else if (accuracy >= 75)
        {
        	Achievement.setAch1(true);
        	Achievement.setAch2(true);
        	Achievement.setAch3(true);
        }
        else if (accuracy >= 50)
        {
        	Achievement.setAch1(true);
        	Achievement.setAch2(true);
        }
        else if (accuracy >= 25)
        {
        	Achievement.setAch1(true);
        }
        
        // The score tiers are cumulative in the same way: 220 sets flags 5 and 6, 275 or more sets
        // 5 to 8. A score of exactly 0 sets flag 13, and scores from 1 to 99 set nothing.
        if (GameHandler.getTotalScore() >= 275)
        {
        	Achievement.setAch5(true);
        	Achievement.setAch6(true);
        	Achievement.setAch7(true);
        	Achievement.setAch8(true);
        }
        else if (GameHandler.getTotalScore() >= 250)
        {
        	Achievement.setAch5(true);
        	Achievement.setAch6(true);
        	Achievement.setAch7(true);
        }
        else if (GameHandler.getTotalScore() >= 200)
        {
        	Achievement.setAch5(true);
        	Achievement.setAch6(true);
        } 
        else if (GameHandler.getTotalScore() >= 100)
        {
        	Achievement.setAch5(true);
        }
        else if (GameHandler.getTotalScore() == 0)
        {
        	Achievement.setAch13(true);
        }

        // These placeholders stay visible until onLeaderboardAvailable fills in the real values,
        // which needs the leaderboard result.
        totalScoreTextView.setText("Loading...");
        highScoreTextView.setText("Loading...");
        gameAccuracyTextView.setText("Loading...");
        gameDurationTextView.setText("Loading...");
        newHighScoreTextView.setVisibility(View.GONE);
        
        gameMode = getIntent().getStringExtra(GAME_MODE);
        // The same key is rebuilt in updateHighScores, so the score is read from and written to
        // the same leaderboard. The result comes back later through onLeaderboardReady.
        String firebaseKey = LeaderboardHandler.firebaseKeyFromGameMode(gameMode, GameHandler.getLocationId());
        LeaderboardHandler.loadLeaderboardFromFirebase(firebaseKey, this, true);
    }


    /**
     * Rebuilds mCountriesArray from the local Location table each time the save dialog is built.
     * Only rows with both an MCC and a country code are kept, deduplicated and sorted by location
     * name.
     */
    private void loadCountries(Context context)
    {
        mCountriesArray = new ArrayList<>();

        // The shared application DB lock serialises this open, query and close against other
        // database users in the app.
        synchronized (LanguageGameApplication.getDbLock())
        {
            LocalSQLiteHelper dbHelper = new LocalSQLiteHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String query = "SELECT DISTINCT default_location_name, mcc, country_code" +
                    " FROM Location WHERE mcc IS NOT NULL AND country_code IS NOT NULL" +
                    " ORDER BY 1";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    Country country = new Country();
                    country.countryName = cursor.getString(0);
                    country.countryMcc = cursor.getInt(1);
                    country.countryCode = cursor.getString(2);
                    mCountriesArray.add(country);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
    }


    /**
     * Fills mDirtyWordsTableContents with the DirtyWords entries for the current two-letter
     * language. Each word is lowercased and trimmed so the substring test in
     * wordWhereNameContainsDirtyWordInTable can compare it with a lowercased name.
     */
    private void loadDirtyWordsTable(Context context)
    {
        mDirtyWordsTableContents = new ArrayList<>();

        synchronized (LanguageGameApplication.getDbLock()) {

            LocalSQLiteHelper localSQLiteHelper = new LocalSQLiteHelper(context);
            SQLiteDatabase db = localSQLiteHelper.getReadableDatabase();

            String query = "SELECT DISTINCT word FROM DirtyWords WHERE language=?";
            // The language code is bound as a query argument rather than concatenated into the
            // SQL.
            Cursor cursor = db.rawQuery(query, new String[]{mLanguageCode});

            if (cursor.moveToFirst()) {
                do {
                    String word = cursor.getString(0);
                    mDirtyWordsTableContents.add(word.toLowerCase().trim());
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        }
    }


    /**
     * Called to display the results once the leaderboard is available
     */
    private void onLeaderboardAvailable(ArrayList<LeaderboardPosition> originalScores)
    {
        // Check whether already save high score in previous sessions
        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The flag is true once a score was submitted or sign-in failed for this game; retryButton
        // and quitButton reset it to false.
        boolean isHighScoreSaved = pref.getBoolean("ISHIGHSCORESAVED", false);

        // Update the best score and 10th best score
        int topScore = originalScores.size() > 0 ? originalScores.get(0).score : 0;
        int tenthScore = originalScores.size() >= 10 ? originalScores.get(9).score : 0;

        // New High Score dialog appears if conditions satisfied
        boolean newHighScore = false;
        // For example, with a top score of 150, a tenth score of 40 and currScore 60, the dialog
        // opens and 150 stays the displayed high score. With currScore 180, the displayed high
        // score becomes 180.
        if (currScore > 0 && currScore >= tenthScore && !isHighScoreSaved)
        {
            if (currScore >= topScore)
            {
                topScore = currScore;
            }

            // The dialog may instead start a sign-in and return without showing anything, but the
            // congratulation message below is still shown.
            showHighScoreDialog();
            newHighScore = true;
        }

        // Display the total score, high score, accuracy and play duration
        totalScoreTextView.setText(Integer.toString(currScore));
        highScoreTextView.setText(Integer.toString(topScore));
        gameAccuracyTextView.setText(Integer.toString(accuracy) + " %");
        gameDurationTextView.setText(Integer.toString(playDuration));
        
        // Go ahead and display Congratulations message if new high score was achieved
        if (newHighScore)
        {
            newHighScoreTextView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds and shows the save-score dialog. It is re-entered from onConnected or
     * onActivityResult once a display name is known. Outside team mode, a null display name
     * diverts to Google sign-in and returns before any view is filled, so this method runs at
     * least twice for a player who is not signed in.
     */
    private void showHighScoreDialog()
    {
        alert = new Dialog(this);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.high_score_dialog);

        final Button submitScoreButton = alert.findViewById(R.id.save_high_score);
        final Button cancelScoreButton = alert.findViewById(R.id.cancel);
        final EditText playerNameTextView = alert.findViewById(R.id.player_name);
        final TextView playerNameInstructionTextView = alert.findViewById(R.id.player_name_instruction);
        final Spinner countrySpinner = alert.findViewById(R.id.countrySpinner);

        String name = "";
        if (UserPreferences.getInstance().getTeamModeIsOn()) {
            name = "";
        } else {
            // Outside team mode the name is the signed-in player's display name and the field is
            // locked further down. In team mode the field starts empty and stays editable.
            name = mDisplayNameOfLoggedInUser;
            if (name == null) {
                // User is not logged in
                initiateNormalGoogleSignin();
                return;
            }
        }

        // Fill already known name as a convenience. User can always delete and enter another name.
        playerNameTextView.setText(name);

        if (UserPreferences.getInstance().getTeamModeIsOn()) {
            playerNameInstructionTextView.setText(R.string.enter_a_name);
        } else {
            playerNameInstructionTextView.setText(R.string.use_a_name);
            playerNameTextView.setEnabled(false);
        }

        // Both lookups run now, so the country list and dirty-word table reflect the database at
        // the moment the dialog opens.
        loadCountries(this);
        loadDirtyWordsTable(this);

        ArrayAdapter<Country> spinnerArrayAdapter = new ArrayAdapter<Country>(this,
                R.layout.my_spinner_dropdown_item, mCountriesArray);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        countrySpinner.setAdapter(spinnerArrayAdapter);
        String myCountry = UserPreferences.getInstance().getUserCountryCode();
        int index = 0;
        // The loop looks for the first country whose code matches the saved code, ignoring case.
        // If the saved code is null or not in the list, the loop runs to the end and index equals
        // the list size.
        for (Country country : mCountriesArray) {
            if (country.countryCode.equalsIgnoreCase(myCountry)) {
                break;
            }
            index++;
        }
        // Fall back to the first country if the user's country was not found
        if (index == mCountriesArray.size()) {
            index = 0;
        }
        countrySpinner.setSelection(index);

        // Each selection, including the programmatic setSelection just above, writes the chosen
        // code back to UserPreferences.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Country country = (Country) countrySpinner.getSelectedItem();
                UserPreferences.getInstance().setUserCountryCode(country.countryCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        playerNameTextView.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                // Only non-empty trimmed names are stored, so clearing the field leaves the
                // previously saved name in place.
                String playerName = playerNameTextView.getText().toString().trim();
                if (playerName.length() > 0)
                {
                    UserPreferences.getInstance().setUserName(playerName); // This is a convenience to pre-fill dialog next time
                    Log.d(LOG_TAG, "PlayerName=" + playerName);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
            }
        });

        TextView moreInfoTextView = alert.findViewById(R.id.moreInfo);
        // The privacy string is parsed as HTML, then Linkify marks any plain web URLs.
        // LinkMovementMethod makes the links clickable inside the TextView.
        moreInfoTextView.setText(HtmlCompat.fromHtml(getString(R.string.privacy), HtmlCompat.FROM_HTML_MODE_LEGACY));
        Linkify.addLinks(moreInfoTextView, Linkify.WEB_URLS);
        moreInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());

        submitScoreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The views remain readable after the dialog is cancelled, so the name and country
                // are read after closing it.
                alert.cancel();
                String playerName = playerNameTextView.getText().toString().trim();

                Country country = (Country) countrySpinner.getSelectedItem();
                String countryCode = country.countryCode;

                // A name containing a dirty word is still submitted. It is flagged with
                // registeredByIndex 1, dirtyWordFound true and a message naming the word and
                // language, while a clean name gets 0, false and an empty message.
                String dirtyWord = wordWhereNameContainsDirtyWord(playerName);
                Integer registeredByIndex = (dirtyWord == null) ? 0 : 1;
                Boolean dirtyWordFound = (dirtyWord != null);
                String dirtyWordMsg = (dirtyWord == null) ? "" : "Name contains dirty word \"" + dirtyWord + "\" in \"" + mLanguageCode + "\"";

                LeaderboardPosition score = new LeaderboardPosition(
                        LeaderboardHandler.getFirebaseInstanceId(),
                        LeaderboardHandler.getMcc(getApplicationContext()),
                        playerName,
                        currScore,
                        accuracy,
                        LeaderboardHandler.getCurrTimestamp(0),
                        registeredByIndex,
                        playDuration,
                        dirtyWordFound,
                        dirtyWordMsg,
                        countryCode);
                // Writing to Firebase also sets the saved flag, so the offer is not repeated for
                // this game.
                updateHighScores(score);
            }
        });

        cancelScoreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alert.cancel();
            }
        });

        // The dialog is 90 % of the display width, capped at 1024 px. For example a 1080 px wide
        // display gives 972 px, and a 1440 px one gives 1296, which is capped to 1024.
        int maxWidth = 1024;
        Point displaySize = SystemInfoHelper.getDisplaySize(this);
        int width = (int) (0.9d * displaySize.x);
        if (width > maxWidth) {
            width = maxWidth;
        }
        alert.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        alert.show();
    }


    /**
     *
     * @param playerName name
     * @return dirty word or null
     */
    private String wordWhereNameContainsDirtyWord(String playerName)
    {
        // The preference list is checked before the database table, so when both sources contain a
        // match, the word returned comes from the list.
        String dirtyWord;

        dirtyWord = wordWhereNameContainsDirtyWordInList(playerName);
        if (dirtyWord != null) {
            return dirtyWord;
        }

        dirtyWord = wordWhereNameContainsDirtyWordInTable(playerName);
        if (dirtyWord != null) {
            return dirtyWord;
        }

        return null;
    }

    private String wordWhereNameContainsDirtyWordInList(String playerName)
    {
        // Only the player name is lowercased here; the list entries are compared as
        // getDirtyWordsArray returns them. The match is a plain substring test, so a word anywhere
        // inside the name counts. For example, if the list holds "bad", the name "Badger" returns
        // "bad".
        ArrayList<String> dirtyWords = UserPreferences.getInstance().getDirtyWordsArray(true);
        playerName = playerName.toLowerCase();
        for (String dirtyWord : dirtyWords) {
            if (playerName.contains(dirtyWord)) {
                return dirtyWord;
            }
        }
        return null;
    }

    private String wordWhereNameContainsDirtyWordInTable(String playerName)
    {
        String playerNameTemp = playerName.toLowerCase();
        // This relies on mDirtyWordsTableContents already being filled by loadDirtyWordsTable,
        // which happens when the dialog is built, before the submit button can be pressed.
        for (String dirtyWord : mDirtyWordsTableContents) {
            if (playerNameTemp.contains(dirtyWord)) {
                return dirtyWord;
            }
        }
        return null;
    }


    private void updateHighScores(LeaderboardPosition score)
    {
        Log.d(LOG_TAG, "updateHighScores");

        //update firebase
        String firebaseKey = LeaderboardHandler.firebaseKeyFromGameMode(gameMode, GameHandler.getLocationId());
        // The key is built from the same game mode and location as in onCreate, so the score goes
        // to the leaderboard that was displayed.
        LeaderboardHandler.updateLeaderboardInFirebase(firebaseKey, score);
        
        // Update SharedPreferences stating score already saved
    	setHighScoreSaved();
    }


    /**
     * Update SharedPreferences indicating high score already saved
     */
    private void setHighScoreSaved()
    {
        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("ISHIGHSCORESAVED", true);
        // commit writes synchronously, so the flag is already stored when the next read of
        // ISHIGHSCORESAVED happens.
        edit.commit();

    }

    
    /**
     * Overrides Activity's pause
     * Save game state to preferences
     */
    @Override
    protected void onPause()
    {
        Log.d(LOG_TAG, "onPause");
        // Game state is saved before super.onPause, and mIsRunning is cleared so that late
        // leaderboard callbacks are ignored.
        GameHandler.saveToPreferences();
        super.onPause();
        mIsRunning = false;
    }


    /**
     * Overrides Activity's resume
     */
    @Override
    protected void onResume()
    {
        Log.d(LOG_TAG, "onResume");
        super.onResume();
        mIsRunning = true;
    }


    /**
     * 
     * This function overrides the super function onCreateOptionsMenu(). 
     * No options menu is shown.
     * 
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false keeps the options menu from being displayed.
        return false; // No menu required
    }
    
  
    
    /**
     * 
     * This function overrides the super function onPrepareOptionsMenu().
     * No options menu is shown.
     * 
     */
    @Override
	public boolean onPrepareOptionsMenu(Menu menu)
    {
        return false;
    }

    
    /**
     * Called when the retry button is clicked.
     * Reset game values and start a new round with same game mode
     * 
     * @param view
     */
    public void retryButton(View view)
    {
        // Reset the high score save value for next game
    	resetHighScoreSave(this);

        // Change the game translated messages
        TextView gameOverTitle = findViewById(R.id.gameover_title);
        gameOverTitle.setText(R.string.prepare_for_next);
        
        // Game values reset
        GameHandler.resetQuestionNum();
        GameHandler.resetScore();
        GameHandler.resetPlayDuration();
        // GameHandler.startRound receives this activity as its Context before finish() closes the
        // game-over screen.
        GameHandler.startRound(this);
        GameHandler.resetCorrectIncorrect();

        finish();
    }
    
    
    /**
     * Called when the quit button is clicked.
     * Return back to the main menu
     * 
     * @param view
     */
    public void quitButton(View view) 
    {
        // Reset the high score save value for next game
    	resetHighScoreSave(this);
        
        // Game values reset
        GameHandler.resetQuestionNum();
        GameHandler.resetScore();
        GameHandler.resetCorrectIncorrect();

        // Start menu screen after quit button clicked
        Intent startMainMenuScreenIntent = new Intent(this, MenuActivity.class);
        startMainMenuScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMainMenuScreenIntent);
    }

    
    /**
     * Reset score saving indicator for next game
     */
    public static void resetHighScoreSave(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("ISHIGHSCORESAVED", false);
        edit.commit();
    }



    
    /**
     * Overrides Activity's start
     */
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    
    /**
     * Overrides Activity's stop
     */
    @Override
    protected void onStop()
    {
        // Every achievement flag, 1 to 13, is written on each stop, including the ones this screen
        // never sets. The keys "chieve1" to "chieve13" must match whatever reads them back.
        super.onStop();

        // Saves the Achievements of the player
        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("chieve1", Achievement.getAch1());
        edit.putBoolean("chieve2", Achievement.getAch2());
        edit.putBoolean("chieve3", Achievement.getAch3());
        edit.putBoolean("chieve4", Achievement.getAch4()); 
        edit.putBoolean("chieve5", Achievement.getAch5());
        edit.putBoolean("chieve6", Achievement.getAch6());
        edit.putBoolean("chieve7", Achievement.getAch7());
        edit.putBoolean("chieve8", Achievement.getAch8());
        edit.putBoolean("chieve9", Achievement.getAch9());
        edit.putBoolean("chieve10", Achievement.getAch10());
        edit.putBoolean("chieve11", Achievement.getAch11());
        edit.putBoolean("chieve12", Achievement.getAch12());
        edit.putBoolean("chieve13", Achievement.getAch13());
        edit.commit();       
    }


    @Override
    public void onLeaderboardReady(String firebaseKey, ArrayList<LeaderboardPosition> leaderboardPositions)
    {
        Log.d(LOG_TAG, "onLeaderboardReady: key=" + firebaseKey + ", numPos=" + leaderboardPositions.size());
        // A result that arrives while the activity is not running is dropped and not re-requested
        // here, so the "Loading..." placeholders remain.
        if (!mIsRunning) {
            return;
        }
        // clone gives this screen its own ArrayList object; the LeaderboardPosition elements are
        // still shared with the caller.
        onLeaderboardAvailable((ArrayList<LeaderboardPosition>)leaderboardPositions.clone());
    }


    /**
     * toString returns the country name, which ArrayAdapter uses as the text of each spinner row.
     * The MCC is read from the database but not used elsewhere in this class.
     */
    private class Country
    {
        private String countryName;
        private Integer countryMcc;
        private String countryCode;

        @Override
        public String toString ()
        {
            return countryName;
        }
    }


    // ==================
    // Google sign-in UI
    // ==================

    private void initiateNormalGoogleSignin()
    {
        // Configure sign-in for Google Play Games with the games lite scope.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Games.SCOPE_GAMES_LITE)
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        signInSilently();
    }

    /**
     * Starts a One Tap sign-in that returns a Google ID token for the web client ID. A successful
     * begin launches the One Tap UI, whose result arrives in onActivityResult as REQ_ONE_TAP.
     * Failing to begin or to launch reports a login failure.
     */
    private void initiateOneTapSignin()
    {
        mOneTapClient = Identity.getSignInClient(this);
        mSignInRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        // Your server's client ID, not your Android client ID.
                        .setServerClientId(getString(R.string.default_web_client_id))
                        // Show all accounts on the device.
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .setAutoSelectEnabled(true)
                .build();

        mOneTapClient.beginSignIn(mSignInRequest)
                .addOnSuccessListener(this, new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        try {
                            startIntentSenderForResult(
                                    result.getPendingIntent().getIntentSender(), REQ_ONE_TAP,
                                    null, 0, 0, Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e(LOG_TAG, "Couldn't start One Tap UI: " + e.getLocalizedMessage());
                            onLoginFailure();
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d(LOG_TAG, e.getLocalizedMessage());
                        onLoginFailure();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both sign-in paths end in one of two ways: with a display name, which reopens
        // showHighScoreDialog, or in onLoginFailure, which marks the score as saved.
        switch (requestCode) {
            case REQ_ONE_TAP:
                try {
                    // getSignInCredentialFromIntent throws ApiException when the result holds no
                    // credential. The status code picks the log line, and a cancel also clears
                    // mShowOneTapUI.
                    SignInCredential credential = mOneTapClient.getSignInCredentialFromIntent(data);
                    String displayName = credential.getDisplayName(); // HUMAN READABLE FORM
                    if (displayName != null) {
                        Log.d(LOG_TAG, "displayName1=" + displayName);
                        mDisplayNameOfLoggedInUser = displayName;
                    }
                } catch (ApiException e) {
                    switch (e.getStatusCode()) {
                        case CommonStatusCodes.CANCELED:
                            Log.d(LOG_TAG, "One-tap dialog was closed.");
                            // Don't re-prompt the user.
                            mShowOneTapUI = false;
                            break;
                        case CommonStatusCodes.NETWORK_ERROR:
                            Log.d(LOG_TAG, "One-tap encountered a network error.");
                            break;
                        default:
                            Log.d(LOG_TAG, "Couldn't get credential from result."
                                    + e.getLocalizedMessage());
                            break;
                    }
                }
                // The credential may lack a display name even without an exception, so the field
                // is checked rather than relying on the try block.
                if (mDisplayNameOfLoggedInUser == null) {
                    onLoginFailure();
                } else {
                    showHighScoreDialog();
                }
                break;
            case RC_SIGN_IN:
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // getResult(ApiException.class) rethrows a sign-in failure as ApiException.
                    // Any earlier display name is then cleared before reporting the failure.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    onConnected(account);
                } catch (ApiException apiException) {
                    // The ApiException status code indicates the detailed failure reason.
                    // Please refer to the GoogleSignInStatusCodes class reference for more information.
                    Log.w(LOG_TAG, "signInResult:failed int code=" + apiException.getStatusCode());
                    Log.w(LOG_TAG, "signInResult:failed str code="
                            + GoogleSignInStatusCodes.getStatusCodeString(apiException.getStatusCode()));
                    Log.d(LOG_TAG, "NOT LOGGED IN");
                    mDisplayNameOfLoggedInUser = null;
                    onLoginFailure();
                }
                break;
        }
    }


    /**
     * Login (Google Play games sign-in) failed for some reason
     * couldn't get credential
     * canceled
     * or network error
     * We warn via a Toast that login is required to save a high score
     * and have no other choice than to so set the flag that we have offered to save a high score once already
     */
    private void onLoginFailure() {
        // Marking the score as saved stops the dialog from being offered again for this game,
        // since no score can be submitted without a name.
        Toast.makeText(this, "Unable to login to Google - cannot save high score", Toast.LENGTH_LONG).show();
        setHighScoreSaved(); // Update SharedPreferences to indicate high score already saved
    }


    /** Return whether the user is signed in. */
    private boolean isSignedIn()
    {
        // Any cached account counts as signed in, without checking for the Games-lite scope.
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }


    private void signInSilently()
    {
        Log.d(LOG_TAG, "signInSilently()");
        // The listener is bound to this activity, so the callback is delivered on the main thread
        // and dropped once the activity stops.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>()
                {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task)
                    {
                        if (task.isSuccessful()) {
                            Log.d(LOG_TAG, "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            Log.d(LOG_TAG, "signInSilently(): failure", task.getException());
                            // If getException returned null, calling getLocalizedMessage would
                            // throw a NullPointerException; the empty catch absorbs it and "???"
                            // is logged instead.
                            String errorMessage = "???";
                            try {
                                errorMessage = task.getException().getLocalizedMessage();
                            } catch (Exception e) {}
                            Log.d(LOG_TAG, "signInSilently(): " + errorMessage);
                            onDisconnected();
                        }
                    }
                });
    }

    /** Update UI when a connection to the Games Client is available. */
    private void onConnected(GoogleSignInAccount googleSignInAccount)
    {
        Log.d(LOG_TAG, "onConnected()");

        // The display name comes from the Play Games player profile. The dialog is reopened once
        // a name is known; a failed lookup is reported as a login failure.
        Games.getPlayersClient(this, googleSignInAccount)
                .getCurrentPlayer()
                .addOnCompleteListener(new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(@NonNull Task<Player> task) {
                        Log.d(LOG_TAG, "PlayersClient.onComplete()");
                        String playerDisplayName;
                        if (task.isSuccessful()) {
                            playerDisplayName = task.getResult().getDisplayName();
                        } else {
                            Exception e = task.getException();
                            Log.e(LOG_TAG, "Exception gettingCurrentPlayer: " + e.toString());
                            playerDisplayName = null;
                        }
                        mDisplayNameOfLoggedInUser = playerDisplayName;
                        if (mDisplayNameOfLoggedInUser == null) {
                            onLoginFailure();
                        } else {
                            showHighScoreDialog();
                        }
                    }
                });
    }

    /** Update UI when a connection to the Games Client has been lost. */
    private void onDisconnected()
    {
        Log.d(LOG_TAG, "onDisconnected()");

        // Losing the silent sign-in always leads straight to the interactive sign-in activity.
        startSignInIntent();
    }

    /** Start sign in activity. */
    private void startSignInIntent()
    {
        Log.d(LOG_TAG, "startSignInIntent()");

        // This needs mGoogleSignInClient to be built first; initiateNormalGoogleSignin does so
        // before any path reaches here.
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /** If signed in, sign out. */
    private void signOut() {
        Log.d(LOG_TAG, "signOut()");
        // Signing out is skipped when no account is cached.
        if (!isSignedIn()) {
            Log.w(LOG_TAG, "signOut() called, but was not signed in!");
            return;
        }

        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Only the outcome is logged; mDisplayNameOfLoggedInUser is not cleared
                        // here.
                        boolean successful = task.isSuccessful();
                        Log.d(LOG_TAG, "signOut(): " + (successful ? "success" : "failed"));
                    }
                });
    }
}
