/*
 * Shows the top ten scores for one game mode, read from SharedPreferences keys of the form mode +
 * "_HIGHSCOREVAL" + i and mode + "_HIGHSCORENAME" + i. The mode arrives as the LEADERBOARD_TYPE
 * intent extra. A spinner lists every mode that has a saved slot-0 score, plus the current mode.
 * Picking a different mode finishes this activity and starts a new one for that mode.
 */
package net.landerio.babel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

public class LeaderboardActivity extends Activity implements AdapterView.OnItemSelectedListener {

    private final static String LOG_TAG = LeaderboardActivity.class.getSimpleName();

    private final static String PREFS_NAME = "net.landerio.babel";
    private final static int NUM_HIGH_SCORES = 10;
    public final static String LEADERBOARD_TYPE = "net.landerio.babel.LeaderboardActivity.LEADERBOARD_TYPE";

    private String gameMode;
    private ArrayList<String> names = new ArrayList<String>();
    private ArrayList<Integer> scores = new ArrayList<Integer>();
    private ArrayList<String> modes = new ArrayList<String>();

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.activity_leaderboard );

        Intent intent = getIntent();
        gameMode = intent.getStringExtra( LEADERBOARD_TYPE );

        // getHighScores adds exactly NUM_HIGH_SCORES entries to names and scores, and the loop
        // below relies on that when it indexes by rank.
        getHighScores( this, gameMode );

        ArrayList<String> combinedRankingList = new ArrayList<String>();
        for( int rank = 0; rank < NUM_HIGH_SCORES; rank++ ) {
            final int score = scores.get( rank );
            // A zero-score slot is shown as its name alone, with no rank, or is skipped if the
            // name is blank. A non-zero slot such as rank 2, name "Player", score 40 becomes "3)
            // Player    -    40".
            if ( score == 0 ) {
                // Only output non-empty lines into the leaderboard
                if ( names.get( rank ).trim().length() > 0 ) {
                    combinedRankingList.add( names.get( rank ) + "\t" );
                }
            }
            else {
                combinedRankingList.add( ( ( rank + 1 ) + ")    " ) + names.get( rank ) + "    -    " + String.valueOf( scores.get( rank ) ) );
            }
        }

        ListView listView = findViewById( R.id.leaderboard_list );
        ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, android.R.layout.simple_list_item_1, combinedRankingList );
        listView.setAdapter( adapter );

        modes = getLeaderboardTypesFromPrefs( getApplicationContext() );
        int modePos = modes.indexOf(gameMode);
        // A mode with no saved scores yet is listed too, so the spinner can show it.
        if ( modePos < 0 && gameMode != null ) {
            modePos = modes.size();
            modes.add( gameMode );
        }

        Spinner spinner = findViewById(R.id.gameModeSpinner);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>( this, android.R.layout.simple_spinner_item, modes );

        spinnerAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        spinner.setAdapter( spinnerAdapter );

        // Setting the current mode here cannot restart the activity, because onItemSelected
        // ignores a position whose mode equals gameMode.
        spinner.setSelection( modePos, false );

        spinner.setOnItemSelectedListener( this );
    }

    private ArrayList<String> getLeaderboardTypesFromPrefs( Context context ) {
        SharedPreferences settings = context.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
        ArrayList<String> leaderboardModes = new ArrayList<String>();

        // Only slot-0 score keys count, so a mode appears once its first slot has been saved. For
        // example, "speed_HIGHSCOREVAL0" loses its 14-character suffix and becomes "speed". The
        // list follows the iteration order of the map from getAll and is not sorted.
        for ( String key : settings.getAll().keySet() ) {
            final String suffix = "_HIGHSCOREVAL0";
            if ( key.endsWith( suffix ) ) {
                final String leaderboardType = key.substring( 0, key.length() - suffix.length() );
                if ( ! leaderboardModes.contains( leaderboardType ) ) {
                    leaderboardModes.add( leaderboardType );
                }
            }
        }

        return leaderboardModes;
    }

    private void getHighScores( Context context, String gameMode ) {
        SharedPreferences settings = context.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );

        for( int i = 0; i < NUM_HIGH_SCORES; i++ ) {
            // Missing keys default to score 0 and an empty name, so a mode with no saved scores
            // yields ten empty slots that onCreate filters out.
            Score s = new Score( settings.getInt( gameMode + "_HIGHSCOREVAL" + i, 0 ), settings.getString( gameMode + "_HIGHSCORENAME" + i, "" ) );
            names.add( s.name );
            scores.add( s.score );
            Log.d( LOG_TAG, "HighScore[" + String.valueOf( i ) + "].name  = " + s.name );
            Log.d( LOG_TAG, "HighScore[" + String.valueOf( i ) + "].score = " + String.valueOf( s.score ) );
        }
    }

    @Override
    public void onItemSelected( AdapterView<?> adapterView, View view, int pos, long id ) {
        // The position is checked against the size of modes before it is used as an index.
        if ( pos < modes.size() ) {
            final String selectedItem = modes.get( pos );
            if ( !selectedItem.equals( gameMode ) ) {
                // The current activity is finished before the new one starts with the chosen mode,
                // so switching modes replaces the leaderboard instead of stacking another copy on
                // the back stack.
                final Intent intent = new Intent( LeaderboardActivity.this, LeaderboardActivity.class );
                intent.putExtra( LeaderboardActivity.LEADERBOARD_TYPE, selectedItem );
                finish();
                startActivity( intent );
            }
        }
    }

    /**
     * Clearing the selection needs no action, because the list keeps showing the mode it was
     * opened with.
     */
    @Override
    public void onNothingSelected( AdapterView<?> adapterView ) {
    }
}
