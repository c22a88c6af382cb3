/*
 * Shows cloud leaderboards in a list, with a spinner to choose which board is shown. onResume asks
 * LeaderboardHandler for the active keys; onLeaderboardKeysReady turns them into sorted, labelled
 * spinner entries, and choosing an entry loads that board, which arrives in onLeaderboardReady.
 * That callback builds tab-separated row strings plus a parallel list of records, computes
 * tie-aware ranks, highlights the newest recent entry and schedules a reload for when it ages out.
 * mIsRunning is set in onResume and cleared in onPause, and every callback checks it, so results
 * that arrive while paused are dropped. Tapping a row opens a dialog that flags the entry for
 * review with an optional comment and writes it back.
 */
package net.landerio.babel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.landerio.babel.database.LocalSQLiteHelper;
import net.landerio.babel.globalAppClasses.SystemInfoHelper;

/**
 * Acts as the listener for spinner selections and for both LeaderboardHandler callbacks, so all
 * loading results come back into this activity.
 */
public class LeaderboardCloudActivity extends Activity
                                      implements AdapterView.OnItemSelectedListener,
                                                 LeaderboardHandler.OnLeaderboardKeysReadyListener,
                                                 LeaderboardHandler.OnLeaderboardReadyListener {
  private static final String LOG_TAG = LeaderboardCloudActivity.class.getSimpleName();  
  /**
   * Width of the highlight window; 5 minutes becomes 5 × 60 × 1000 = 300000 ms when the cutoff is
   * computed.
   */
  private static final int HIGHLIGHT_MINUTES = 5;

// @formatter:off
  private Spinner mSpinner;
  private ListView mScoresList;
  private Dialog mReviewNameDialog;
// @formatter:on

  private ArrayList<SpinnerEntry> mSpinnerEntries = new ArrayList<SpinnerEntry>();
  /**
   * Key of the board on screen, or "" when none is loaded; onItemSelected compares against it to
   * skip reloading the same board.
   */
  private String mCurrKey = "";
  /**
   * Spinner index saved in onSaveInstanceState and reapplied once the keys have loaded.
   */
  private int mSpinnerPos;
  private LeaderboardListAdapter mAdapter;
  /**
   * True only between onResume and onPause; callbacks and the refresh timer do nothing while it is
   * false.
   */
  private boolean mIsRunning;
  /**
   * Saved first visible row and its pixel offset, restored once after the next board load and then
   * reset to 0.
   */
  private int mScrollPosToRestore;
  private int mScrollOffsetToRestore;

  /**
   * Adapter row index of the newest entry inside the highlight window; 0 means none, because row 0
   * is always the header.
   */
  private int mPositionOfMostRecent;

  /**
   * Pending reload for when the highlighted entry expires; null when nothing is scheduled.
   */
  private Timer mRefreshTimer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_leaderboard);

    final View spacer = findViewById(R.id.spacer);
    final Point size = SystemInfoHelper.getDisplaySize(this);
    // Spacer is one twentieth of the display height, e.g. 96 px on a 1920 px tall screen.
    final int spacerHeight = size.y / 20;
    spacer.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, spacerHeight));

    // Set left and right screen margins in landscape.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      final int padding = size.x / 20;
      findViewById(android.R.id.content).setPadding(padding, 0, padding, 0);
    }

    mSpinner = findViewById(R.id.gameModeSpinner);
    mScoresList = findViewById(R.id.leaderboard_list);

    // Start with an empty list adapter; rows are added once the leaderboard is loaded.
    ArrayList<String> items = new ArrayList<String>();
    // The adapter constructor accepts null records, so the list starts with no rows and no
    // records.
    mAdapter = new LeaderboardListAdapter(this, R.layout.leaderboard_list_item, items, null);
    mScoresList.setAdapter(mAdapter);
    mScoresList.setClickable(true);
    mScoresList.setEnabled(true);
    mScoresList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the header, which reports nothing.
        if (position > 0) {
          // Items and records are parallel lists, and the header has a placeholder record at index
          // 0, so the row position indexes the record directly.
          displayReviewNameDialog(mAdapter.getPositionRec(position));
        }
      }
    });
  }

  @Override
  protected void onPause() {
    Log.d(LOG_TAG, "onPause");
    super.onPause();
    mIsRunning = false;
    // Clearing mIsRunning first means any result that still arrives is ignored, and the refresh
    // timer is cancelled so no reload fires while paused.
    LeaderboardHandler.cancelListener();
    cancelRefreshTimer();
  }

  @Override
  protected void onResume() {
    Log.d(LOG_TAG, "onResume");
    super.onResume();
    mIsRunning = true;
    // The result arrives in onLeaderboardKeysReady, which rebuilds the spinner and then triggers
    // the board load.
    LeaderboardHandler.loadLeaderboardActiveKeysFromFirebase(this);
  }

  @Override
  protected void onRestoreInstanceState(Bundle state) {
    Log.d(LOG_TAG, "onRestoreInstanceState");
    super.onRestoreInstanceState(state);
    if (state != null) {
      // Android calls this before onResume, so the restored index is in place when the keys arrive
      // and the spinner is reselected.
      mSpinnerPos = state.getInt("spinnerPos");
      mScrollPosToRestore = state.getInt("scrollPos", 0);
      mScrollOffsetToRestore = state.getInt("scrollOffset", 0);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle state) {
    Log.d(LOG_TAG, "onSaveInstanceState");
    super.onSaveInstanceState(state);
    state.putInt("spinnerPos", mSpinnerPos);
    final int scrollPos = mScoresList.getFirstVisiblePosition();
    // The top of the first visible child is stored as well, so the list can be restored to the
    // exact pixel rather than just the row.
    final int scrollOffset = (mScoresList.getChildCount() > 0) ? mScoresList.getChildAt(0).getTop() : 0;
    state.putInt("scrollPos", scrollPos);
    state.putInt("scrollOffset", scrollOffset);
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    // Selections fired while paused are ignored; the spinner is reselected after the keys reload
    // on resume.
    if (!mIsRunning) {
      return;
    }
    // Guards against a selection index beyond the entries built from the current key list.
    if (pos < mSpinnerEntries.size()) {
      mSpinnerPos = pos;
      final String key = mSpinnerEntries.get(pos).mKey;
      // Only reload when a different leaderboard was selected.
      if (!key.equals(mCurrKey)) {
        mCurrKey = key;
        mAdapter.clear();
        // The old board's refresh timer is cancelled because it would reload the newly selected
        // key at a time computed for the old board.
        LeaderboardHandler.loadLeaderboardFromFirebase(mCurrKey, this, false);
        cancelRefreshTimer();
      }
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
    // Nothing to do.
  }

  @Override
  public void onLeaderboardReady(String key, ArrayList<LeaderboardPosition> positions) {
    if (!mIsRunning) {
      return;
    }
    ArrayList<String> items = new ArrayList<String>();
    ArrayList<LeaderboardPosition> recs = new ArrayList<LeaderboardPosition>();
    // Start with a header row.
    items.add("RANK\tPLAYER\tSCORE\tDURATION\tACCURACY\tDATE");
    // Placeholder record keeps recs aligned with items, so row i and record i always describe the
    // same row.
    recs.add(new LeaderboardPosition());
    mPositionOfMostRecent = 0;
    // Rows newer than HIGHLIGHT_MINUTES ago are candidates for highlighting.
    final String highlightCutoffTimestamp = LeaderboardHandler.getCurrTimestamp(-(HIGHLIGHT_MINUTES * 60 * 1000));
    String mostRecentTimestamp = highlightCutoffTimestamp;
    // Generate the strings that will show up on the score board, and locate the most
    // recent entry.
    int rankCounter = 0;
    // Ranks follow the order of positions as received. Zero-score and dirty entries are skipped in
    // both loops, so they neither get a row nor shift anyone's rank.
    for (LeaderboardPosition currPos : positions) {
      if (currPos.score == 0) {
        // Zero scores are not ranked
        continue;
      }
      if (currPos.dirty == 1) {
        // Dirty entries are not ranked
        continue;
      }
      ++rankCounter;
      // Figure out the rank AND if anyone else is tied with them. We have to do this
      // by running this loop inside a loop.
      int numWithScore = 0;
      int firstTieRank = 0;
      int subRankCounter = 0;
      for (LeaderboardPosition otherPos : positions) {
        if (otherPos.score == 0) {
          continue;
        }
        if (otherPos.dirty == 1) {
          continue;
        }
        subRankCounter++;
        if (currPos.score.equals(otherPos.score)) {
          numWithScore++;
          // The first tie knows its own rank
          if (firstTieRank == 0) {
            firstTieRank = subRankCounter;
          }
        }
      }
      // If there's a tie, then use a '=' prefix and the rank of the first tie instead
      // of our own rank.
      final String rankString = ((numWithScore > 1) ? ("=" + firstTieRank) : ("" + rankCounter));

      // A flag needs a country code of exactly two letters (ISO 3166-1)
      String flagString = "";
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (currPos.country != null) && (currPos.country.length() == 2)) {
        // Each letter maps to a regional indicator symbol, which is outside the BMP and so
        // takes a UTF-16 surrogate pair.
        int offset = 127462 - 'A';
        final int c1 = currPos.country.codePointAt(0);
        final int c2 = currPos.country.codePointAt(1);
        flagString += Character.toChars(c1 + offset)[0];
        flagString += Character.toChars(c1 + offset)[1];
        flagString += Character.toChars(c2 + offset)[0];
        flagString += Character.toChars(c2 + offset)[1];
        // Hair space between the flag and the name.
        flagString += "\u200A";
      }

      // Six tab-separated fields in header order: rank, flag plus name, score, duration, accuracy,
      // date. getView splits on tabs by index, so the order here and there must match.
      items.add(rankString + "\t" + flagString + currPos.name + "\t" + currPos.score + "\t" + currPos.playDuration + "\t" + currPos.accuracy + " %\t" + formatTimestamp(currPos.timestamp));
      // Record the most recent position
      if (currPos.timestamp.compareTo(mostRecentTimestamp) > 0) {
        mostRecentTimestamp = currPos.timestamp;
        // items.size() - 1 is the row just added, and recs receives its record at the same index
        // two lines below.
        mPositionOfMostRecent = items.size() - 1;
      }
      recs.add(currPos);
    }
    mAdapter.clear();
    // The adapter's own addAll fills both lists together, keeping rows and records aligned.
    mAdapter.addAll(items, recs);

    final int scrollPos = mScrollPosToRestore;
    // Only a restored non-zero state scrolls; clearing the fields keeps later reloads from jumping
    // back.
    if ((scrollPos != 0) || (mScrollOffsetToRestore != 0)) {
      final int scrollOffset = mScrollOffsetToRestore;
      // Reset the saved scroll position so it is only restored once.
      mScrollPosToRestore = 0;
      mScrollOffsetToRestore = 0;
      // Scroll after a short delay.
      mScoresList.postDelayed(new Runnable() {
        @Override
        public void run() {
          mScoresList.setSelectionFromTop(scrollPos, scrollOffset);
        }
      }, 250);
    }

    // Reload when the most recent entry leaves the highlight window
    cancelRefreshTimer();
    if (mPositionOfMostRecent > 0) {
      // Time until the newest entry leaves the window: its timestamp minus the cutoff. An entry 2
      // minutes old with a 5-minute window gives 180000 ms.
      int timeUntilMostRecentExpires = (int) (LeaderboardHandler.dateFromTimestampString(mostRecentTimestamp).getTime() - LeaderboardHandler.dateFromTimestampString(highlightCutoffTimestamp).getTime());
      if (timeUntilMostRecentExpires > 0) {
        mRefreshTimer = new Timer();
        mRefreshTimer.schedule(new TimerTask() {
          @Override
          public void run() {
            // TimerTask runs on the timer's thread, so the reload is posted to the UI thread.
            // After it, the entry is older than the cutoff and no longer highlighted.
            if (mIsRunning) {
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  mAdapter.clear();
                  LeaderboardHandler.loadLeaderboardFromFirebase(mCurrKey, LeaderboardCloudActivity.this, false);
                }
              });
            }
          }
        }, timeUntilMostRecentExpires);
      }
    }
  }

  /**
   * A cancelled Timer cannot schedule again, so it is dropped and onLeaderboardReady creates a new
   * one.
   */
  private void cancelRefreshTimer() {
    if (mRefreshTimer != null) {
      mRefreshTimer.cancel();
      mRefreshTimer.purge();
      mRefreshTimer = null;
    }
  }

  // List adapter that highlights the most recently updated row.
  private class LeaderboardListAdapter extends ArrayAdapter<String> {
    /**
     * Records parallel to the adapter's strings; index 0 is the header placeholder.
     */
    private ArrayList<LeaderboardPosition> mPositionRecs = new ArrayList<LeaderboardPosition>();
    private int mLayoutResourceId;

    public LeaderboardListAdapter(Context context, int layoutResId, ArrayList<String> items, ArrayList<LeaderboardPosition> recs) {
      // Text view id 0 is passed because getView fills the row's views itself instead of using the
      // default binding.
      super(context, layoutResId, 0);
      mLayoutResourceId = layoutResId;
      addAll(items);
      if (recs != null) {
        mPositionRecs.addAll(recs);
      }
    }

    @Override
    public void clear() {
      super.clear();
      mPositionRecs.clear();
    }

    public void addAll(ArrayList<String> items, ArrayList<LeaderboardPosition> recs) {
      addAll(items);
      mPositionRecs.addAll(recs);
    }

    public LeaderboardPosition getPositionRec(int i) {
      return mPositionRecs.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View row = convertView;

      // Because getItemViewType and getViewTypeCount are overridden, ListView only hands back a
      // convertView of the same type, so a recycled view already has the right layout.
      switch (getItemViewType(position)) {
        
        case 0:
          // header
          if (convertView == null) {
            // inflate the layout
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.leaderboard_header_list_item, null);
          }
          break;
        
        case 1: // highlighted row
          if (convertView == null) {
          // inflate the layout
          LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          row = inflater.inflate(R.layout.leaderboard_highlighted_list_item, null);
          }
          break;
        
        default: // standard row
          if (convertView == null) {
            // inflate the layout
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.leaderboard_list_item, null);
          }
          break;
      }
      

      TextView rankTextView = row.findViewById(R.id.rank);
      TextView nameTextView = row.findViewById(R.id.name);
      TextView scoreTextView = row.findViewById(R.id.score);
      TextView accuracyTextView = row.findViewById(R.id.accuracy);
      TextView durationTextView = row.findViewById(R.id.duration);
      TextView dateAndTimeTextView = row.findViewById(R.id.date_and_time);

// @formatter:off
      final String item = getItem(position);
      // Each row string is split into its six fields; the header string is split the same way to
      // fill the header row.
      final String rank = item.split("\t")[0];
      final String name = item.split("\t")[1];
      final String score = item.split("\t")[2];
      final String duration = item.split("\t")[3];
      final String accuracy = item.split("\t")[4];
      final String dateAndTime = item.split("\t")[5];
// @formatter:on

      rankTextView.setText(rank);
      nameTextView.setText(name);
      scoreTextView.setText(score);
      durationTextView.setText(duration);
      accuracyTextView.setText(accuracy);
      // Not every row layout has a date view, so the date is only set when one exists.
      if (dateAndTimeTextView != null) {
        dateAndTimeTextView.setText(dateAndTime);
      }

      // Hide duration except when in landscape mode
      durationTextView.setVisibility((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? View.VISIBLE : View.GONE);

      // Make the top three rows big
      if (position != 0) {
        // Rows 1 to 3 get 27 sp, others 18 sp. Size goes by row index, not rank, so ties do not
        // change it; it is set on every call because views are recycled.
        final float textSize = ((position >= 1) && (position <= 3)) ? 27 : 18;
        rankTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        durationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        accuracyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
      }

      return (row);
    }

    @Override
    public int getItemViewType(int pos) {
      // The header check comes first, so when mPositionOfMostRecent is 0 no data row is
      // highlighted.
      if (pos == 0) {
        return 0;
      } else if (pos == mPositionOfMostRecent) {
        return 1;
      } else {
        return 2;
      }
    }

    @Override
    public int getViewTypeCount() {
      return 3;
    }
  }

  // Entry for the leaderboard key spinner.
  private class SpinnerEntry {
    /**
     * Type and full key drive sorting and loading; the label is what the spinner shows.
     */
    public String mType;
    public String mKey;
    public String mLabel;

    public SpinnerEntry(String type, String key, String label) {
      mType = type;
      mKey = key;
      mLabel = label;
    }
  }

  @Override
  public void onLeaderboardKeysReady(ArrayList<String> keys) {
    if (!mIsRunning) {
      return;
    }
    // No keys came back. No point in continuing.
    if (keys.isEmpty()) {
      Toast.makeText(this, R.string.no_high_scores, Toast.LENGTH_LONG).show();
      finish();
      return;
    }

    // Given the keys, fetch the corresponding names.
    HashMap<String, String> locationNames = fetchLocationNames();
    ArrayList<SpinnerEntry> spinnerEntries = new ArrayList<SpinnerEntry>();
    for (String k : keys) {
      // Keys have the form "type/subKey", e.g. "simple/top10Languages" or "location/" followed by
      // a location id.
      final String[] typeAndSubKey = k.split("/");
      final String type = typeAndSubKey[0];
      final String subKey = typeAndSubKey[1];

      String entryLabel = null;

      if (type.equals("simple")) {
        if (subKey.equals("countriesByLanguage")) {
          entryLabel = getString(R.string.countries_by_language);
        } else if (subKey.equals("top10Languages")) {
          entryLabel = getString(R.string.top_10_languages);
        } else if (subKey.equals("top25Languages")) {
          entryLabel = getString(R.string.top_25_languages);
        } else if (subKey.equals("top100Languages")) {
          entryLabel = getString(R.string.top_100_languages);
        }
      } else if (type.equals("location")) {
        if (locationNames.containsKey(subKey)) {
          entryLabel = locationNames.get(subKey);
        }
      }

      // Keys with an unknown type or subKey, or a location id not in the local table, get no label
      // and are left out of the spinner.
      if (entryLabel != null) {
        spinnerEntries.add(new SpinnerEntry(type, k, entryLabel));
      }
    }
    // Types sort descending, so "simple" comes before "location"; within a type, labels sort
    // ascending.
    Collections.sort(spinnerEntries, new Comparator<SpinnerEntry>() {
      @Override
      public int compare(SpinnerEntry s1, SpinnerEntry s2) {
        // Sort by type first, then label. Type gets sorted backwards, so simple types
        // show up first.
        if (s1.mType.equals(s2.mType)) {
          return s1.mLabel.compareTo(s2.mLabel);
        } else {
          return s2.mType.compareTo(s1.mType);
        }
      }
    });
    // Store our entries in an instance variable for later retrieval.
    mSpinnerEntries = spinnerEntries;

    // Populate the spinner with labels
    ArrayList<String> labels = new ArrayList<String>();
    for (SpinnerEntry e : spinnerEntries) {
      labels.add(e.mLabel);
    }

    // Set up the spinner adapter
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    mSpinner.setAdapter(dataAdapter);
    mSpinner.setOnItemSelectedListener(this);

    // Select the saved position once the spinner has been laid out
    if (labels.size() > 0) {
      // Selection is posted until after layout. mCurrKey is reset first so onItemSelected sees a
      // new key and loads the board even if it was already loaded before a pause.
      mSpinner.post(new Runnable() {
        @Override
        public void run() {
          mCurrKey = "";
          mSpinner.setSelection(mSpinnerPos);
        }
      });
    }
  }

  private HashMap<String, String> fetchLocationNames() {
    HashMap<String, String> locationNames = new HashMap<String, String>();

    // The database work runs under the app's shared lock; the result maps each location id to its
    // default name.
    synchronized (LanguageGameApplication.getDbLock()) {
      LocalSQLiteHelper dbHelper = new LocalSQLiteHelper(this.getApplicationContext());
      SQLiteDatabase db = dbHelper.getReadableDatabase();
      Cursor c = db.rawQuery("SELECT grn_location_id, default_location_name FROM Location", null);
      if (c.moveToFirst()) {
        do {
          locationNames.put(c.getString(0), c.getString(1));
        } while (c.moveToNext());
      }
      c.close();
      db.close();
    }
    return (locationNames);
  }

  /**
   * Parses the stored UTC timestamp and formats it with the default locale's date and time style.
   */
  private String formatTimestamp(String utcTimestamp) {
    final Date date = LeaderboardHandler.dateFromTimestampString(utcTimestamp);
    java.text.DateFormat df = SimpleDateFormat.getDateTimeInstance();
    return (df.format(date));
  }

  // Display a dialog to review player's name
  private void displayReviewNameDialog(final LeaderboardPosition p) {
    // The dialog is kept in a field so both button listeners can cancel it.
    mReviewNameDialog = new Dialog(this);
    mReviewNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    mReviewNameDialog.setContentView(R.layout.review_name_dialog);
    Button submitButton = mReviewNameDialog.findViewById(R.id.submit);
    Button cancelButton = mReviewNameDialog.findViewById(R.id.cancel);

    EditText nameTextView = mReviewNameDialog.findViewById(R.id.name);
    nameTextView.setText(p.name);

    final EditText commentsTextView = mReviewNameDialog.findViewById(R.id.comments);

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mReviewNameDialog.cancel();

        // Update comments field in leaderboard position record.
        String comment = commentsTextView.getText().toString().trim();
        updateRecordForLeaderboardPosition(p, comment);

      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mReviewNameDialog.cancel();
      }
    });

    // Resize and show dialog
    Point size = SystemInfoHelper.getDisplaySize(this);
    final double width = size.x;
    // Dialog width is 90% of the display, e.g. 972 px on a 1080 px wide screen.
    mReviewNameDialog.getWindow().setLayout((int) (width * .9), ViewGroup.LayoutParams.WRAP_CONTENT);
    
    mReviewNameDialog.show();
  }

  private void updateRecordForLeaderboardPosition(final LeaderboardPosition p, final String comment) {
    // The review flag is set even with an empty comment. p is the record held by the adapter, so
    // the change is visible in the local list too.
    p.review = true;

    // Append to existing comments.
    if (comment.length() > 0) {
      // New text is joined to earlier comments with ';', so "a" followed by "b" becomes "a;b".
      if (p.comment.length() > 0) {
        // Separate comments with a semicolon
        p.comment += ";";
      }
      // Append review name comments to previous comments
      p.comment += comment;
    }

    // The update is written under the board currently shown, mCurrKey.
    LeaderboardHandler.updateLeaderboardEntryInFirebase(mCurrKey, p);

    // Inform user that name was marked for review.
    Toast.makeText(this, getString(R.string.review_name_toast), Toast.LENGTH_SHORT).show();
  }
}
