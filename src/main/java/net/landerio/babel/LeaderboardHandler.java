/*
 * Keeps a leaderboard of scores in a Firebase Realtime Database tree, stored as lists under
 * two-level keys, and supplies the device details written into each entry. initialize must run
 * first: it fills the static auth, database and id fields that every other method reads. Readers
 * either fetch a leaderboard once or keep a single continuous listener, whose reference is held in
 * static fields so the next load or cancelListener can detach it. Writers run database
 * transactions that rebuild the stored list, either merging in a new score or changing the
 * editable fields of an entry that already exists. firebaseKeyFromGameMode builds the keys the
 * readers and writers use, and getMcc and the timestamp helpers fill in entry fields.
 */
package net.landerio.babel;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.installations.FirebaseInstallations;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class LeaderboardHandler {

  public static final String LOG_TAG = "LeaderboardHandler";  // For debugging

  /**
   * Number of entries kept per leaderboard; a tie for last place can make the stored list longer,
   * and reads take up to twice this many.
   */
  public static final int NUM_HIGH_SCORES = 10;

  /**
   * Used only to show Toasts when a transaction callback reports an error.
   */
  private static Context sContext;
  private static FirebaseAuth sAuth;
  private static FirebaseDatabase sDatabase;
  private static FirebaseUser sFirebaseUser;
  private static String sDeviceId;
  private static String sFirebaseInstanceId;
  /**
   * Set together with sDatabaseReference for a continuous listener; both are null when no
   * continuous listener is held.
   */
  private static ValueEventListener sValueEventListener;
  private static DatabaseReference sDatabaseReference;

  public static void initialize(Context context) {
    sContext = context;

    // Initialize Firebase Auth
    sAuth = FirebaseAuth.getInstance();
    sDatabase = FirebaseDatabase.getInstance();
    // The user from an earlier session, if any, so isSignedIn can be true before signInToFirebase
    // is called.
    sFirebaseUser = sAuth.getCurrentUser();
    sDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    Log.d(LOG_TAG, "DeviceId=" + sDeviceId);
    // getFirebaseInstanceId returns this text until the installation-id task below succeeds, and
    // keeps returning it if the task fails.
    sFirebaseInstanceId = "NOT AVAILABLE";


    FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
      if (!task.isSuccessful()) {
        Log.w(LOG_TAG, "getInstanceId failed", task.getException());
        return;
      }
      sFirebaseInstanceId = task.getResult();
      Log.d(LOG_TAG, "FirebaseInstanceId=" + sFirebaseInstanceId);
    });

    // Enable disk persistence for Firebase
    sDatabase.setPersistenceEnabled(true);

    DatabaseReference leaderboardsRef = sDatabase.getReferenceFromUrl("https://app-database.example/languageGuessingGame/leaderboards");
    // Keeps a local copy of the whole leaderboards tree in sync, so reads and transactions can
    // start from cached data.
    leaderboardsRef.keepSynced(true);
  }

  public static String getDeviceId() {
    return sDeviceId;
  }

  public static String getFirebaseInstanceId() {
    return sFirebaseInstanceId;
  }

  /**
   * Returns the network MCC when it is non-zero, otherwise the SIM MCC, and 0 when neither gives a
   * number.
   */
  public static int getMcc(Context context) {
    int mcc = getNetworkMcc(context);

    if (mcc != 0) {
      return mcc;
    } else {
      mcc = getSimMcc(context);
      if (mcc != 0)
        return mcc;
    }
    return 0;
  }

  /*
   *
   * To determine the mcc, in order of precedence:
   * 1. Find the mcc from the network using TelephonyManager.getNetworkOperator().
   * 2. Find the mcc from the SIM using TelephonyManager.getSimOperator().
   * 3. Otherwise return 0 to indicate that no MCC is available
   *
   */

  private static int getNetworkMcc(Context context) {
    // Returns 0 when there is no telephony service, the operator string is shorter than three
    // characters (for example empty when not registered), or its first three characters are not
    // digits; e.g. "50501" gives 505.
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (tm != null) {
      String operator = tm.getNetworkOperator();
      if (operator != null && operator.length() >= 3) {
        String mccStr = operator.substring(0, 3);
        try {
          return Integer.parseInt(mccStr);
        } catch (NumberFormatException e) {
          // ignore
        }
      }
    }
    return 0;
  }

  private static int getSimMcc(Context context) {
    // Same parsing as getNetworkMcc, but applied to the SIM operator string, with 0 for each
    // failing case.
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (tm != null) {
      String operator = tm.getSimOperator();
      if (operator != null && operator.length() >= 3) {
        String mccStr = operator.substring(0, 3);
        try {
          return Integer.parseInt(mccStr);
        } catch (NumberFormatException e) {
          // ignore
        }
      }
    }
    return 0;
  }

  /**
   * The fixed-width, zero-padded UTC format makes string order match time order, which the score
   * comparator relies on; an offset of -1000 gives a timestamp one second earlier.
   */
  public static String getCurrTimestamp(int additionalOffsetMsec) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    long msec = (new java.util.Date()).getTime() + additionalOffsetMsec;
    return f.format(new Date(msec));
  }

  public static Date dateFromTimestampString(String timestamp) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));

    Date date;
    try {
      date = f.parse(timestamp);
    } catch (ParseException e) {
      // GregorianCalendar months start at zero, so this fallback is 1 February 1900, which puts
      // unparseable timestamps before any real one.
      date = new GregorianCalendar(1900, 1, 1).getTime();
    }

    return date;
  }

  public static boolean isSignedIn() {
    // Reflects only the user cached by initialize or by a successful signInToFirebase; a pending
    // sign-in still reads false.
    return sFirebaseUser != null;
  }

  public static void signInToFirebase(Activity activity) {
    // Passing the activity scopes the completion listener to it, so the callback is dropped if the
    // activity stops before sign-in finishes.
    sAuth.signInAnonymously()
        .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
          @Override
          public void onComplete(Task<AuthResult> task) {
            if (task.isSuccessful()) {
              // Sign in success, store the signed-in user
              Log.d(LOG_TAG, "signInAnonymously:success");
              sFirebaseUser = sAuth.getCurrentUser();

              Log.d(LOG_TAG,"getDisplayName=" + sFirebaseUser.getDisplayName());
              Log.d(LOG_TAG,"getEmail=" + sFirebaseUser.getEmail());
              Log.d(LOG_TAG,"getProviderId=" + sFirebaseUser.getProviderId());
              Log.d(LOG_TAG,"getUid=" + sFirebaseUser.getUid());
            } else {
              // If sign in fails, log the failure
              Log.w(LOG_TAG, "signInAnonymously:failure", task.getException());
            }
          }
        });
  }

  public interface OnLeaderboardReadyListener {
    void onLeaderboardReady(String key, ArrayList<LeaderboardPosition> scores);
  }

  public interface OnLeaderboardKeysReadyListener {
    void onLeaderboardKeysReady(ArrayList<String> leaderboardKeys);
  }

  public static void loadLeaderboardFromFirebase(final String key, final OnLeaderboardReadyListener listener, boolean oneTimeRead) {

    // If previous listener is active, cancel it
    cancelListener();

    // Get reference to the database service
    DatabaseReference myRef = sDatabase.getReferenceFromUrl("https://app-database.example/languageGuessingGame/leaderboards")
        .child(key);
    // Up to NUM_HIGH_SCORES * 2 children, ordered by key, which is the list index under which each
    // entry was stored.
    Query query = myRef.limitToFirst(NUM_HIGH_SCORES * 2).orderByKey();

    // Read from the database
    ValueEventListener valueEventListener = new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {

        // This method is called once with the initial value and again
        // whenever data at this location is updated.
        ArrayList<LeaderboardPosition> scores = new ArrayList<LeaderboardPosition>();
        // Children arrive in query order, so the list passed on keeps the stored ranking.
        for (DataSnapshot entry : dataSnapshot.getChildren()) {
          LeaderboardPosition leaderboardPosition = entry.getValue(LeaderboardPosition.class);
          scores.add(leaderboardPosition);
        }

        for (int i = 0; i < scores.size(); i++) {
          LeaderboardPosition pos = scores.get(i);
          Log.d(LOG_TAG, "i=" + i + ", name=" + pos.name);
          Log.d(LOG_TAG, "i=" + i + ", mcc=" + pos.mcc);
          Log.d(LOG_TAG, "i=" + i + ", score=" + pos.score);
          Log.d(LOG_TAG, "i=" + i + ", accuracy=" + pos.accuracy);
          Log.d(LOG_TAG, "i=" + i + ", deviceId=" + pos.deviceId);
          Log.d(LOG_TAG, "i=" + i + ", timestamp=" + pos.timestamp);
          Log.d(LOG_TAG, "i=" + i + ", dirty=" + pos.dirty);
          Log.d(LOG_TAG, "i=" + i + ", playDuration=" + pos.playDuration);
          Log.d(LOG_TAG, "i=" + i + ", review=" + pos.review);
          Log.d(LOG_TAG, "i=" + i + ", comment=" + pos.comment);
        }
        // The key goes back with the scores so the caller can tell which request the data belongs
        // to; for a continuous listener this runs again on every change.
        listener.onLeaderboardReady(key, scores);
      }

      @Override
      public void onCancelled(DatabaseError error) {
        // Failed to read value
        Log.w(LOG_TAG, "Failed to read value.", error.toException());
      }
    };
    // A one-time read is not stored, so cancelListener has nothing to detach; a continuous
    // listener and its reference are stored for the next load or cancelListener.
    if (oneTimeRead) {
      query.addListenerForSingleValueEvent(valueEventListener);
      sValueEventListener = null;
      sDatabaseReference = null;
    } else {
      query.addValueEventListener(valueEventListener);
      sValueEventListener = valueEventListener;
      sDatabaseReference = myRef;
    }
  }

  /**
   * Does nothing when no continuous listener is stored, for example after a one-time read.
   */
  public static void cancelListener() {
    if (sValueEventListener != null) {
      sDatabaseReference.removeEventListener(sValueEventListener);
      sValueEventListener = null;
      sDatabaseReference = null;
    }
  }

  public static void loadLeaderboardActiveKeysFromFirebase(final OnLeaderboardKeysReadyListener keyListener) {

    // Get reference to the database service
    DatabaseReference myRef = sDatabase.getReferenceFromUrl("https://app-database.example/languageGuessingGame/leaderboards");

    // Read from the database
    ValueEventListener valueEventListener = new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        ArrayList<String> keys = new ArrayList<String>();

        // Iterate over the first two key levels and collect each key whose
        // list holds at least one entry with a positive score.
        for (DataSnapshot level1Dss : dataSnapshot.getChildren()) {
          String level1_key_str = level1Dss.getKey();
          for (DataSnapshot level2Dss : level1Dss.getChildren()) {
            String level2_key_str = level2Dss.getKey();
            String key_str = level1_key_str + "/" + level2_key_str;
            // If this list contains any entries, add the key to list
            for (DataSnapshot level3Dss : level2Dss.getChildren()) {
              // The score is read through toString before parsing, so each entry needs a score
              // child whose text is an integer.
              int score = Integer.parseInt(level3Dss.child("score").getValue().toString());
              if (score > 0) {
                // The break stops at the first positive score, so each key is added at most once.
                keys.add(key_str);
                break;
              }
            }
          }
        }
        for (String k : keys) {
          Log.d(LOG_TAG, "k=" + k);
        }
        keyListener.onLeaderboardKeysReady(keys);
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        // Failed to read value
        Log.w(LOG_TAG, "Failed to read value.", databaseError.toException());
      }

    };
    myRef.addListenerForSingleValueEvent(valueEventListener);
  }

  public static void updateLeaderboardInFirebase(final String key, final LeaderboardPosition newScore) {

    DatabaseReference currScoreRef = sDatabase.getReferenceFromUrl("https://app-database.example/languageGuessingGame/leaderboards")
        .child(key);

    currScoreRef.limitToFirst(NUM_HIGH_SCORES).orderByKey();

    // Read from the database
    currScoreRef.runTransaction(new Transaction.Handler() {
      @Override
      public Transaction.Result doTransaction(MutableData mutableData) {
        GenericTypeIndicator<List<LeaderboardPosition>> t = new GenericTypeIndicator<List<LeaderboardPosition>>() {};
        List<LeaderboardPosition> highScores = mutableData.getValue(t);
        // Nothing is stored at this key yet, so the new score starts an empty leaderboard.
        if (highScores == null) {
          Log.v(LOG_TAG, "Empty value at key: " + key);
          highScores = new ArrayList<LeaderboardPosition>();
        }

        // Create a complete list (unlimited length) including the new score, and sort by score, and timestamp
        ArrayList<LeaderboardPosition> workList = new ArrayList<LeaderboardPosition>();
        // Added first so that, because Collections.sort is stable, the new score stays ahead of an
        // existing entry with the same score and timestamp.
        workList.add(newScore);

        // The call to mutableData.getValue() may return null entries, in which case skip them
        for (LeaderboardPosition entry : highScores) {
          // Entries with a score of 0 or less are dropped along with null ones.
          if (entry != null && entry.score > 0)
            workList.add(entry);
        }

        // Sort first by score (descending), then by date
        Collections.sort(workList, new Comparator<LeaderboardPosition>() {
          @Override
          public int compare(LeaderboardPosition p1, LeaderboardPosition p2) {

            // Higher score comes first; on equal scores the earlier timestamp string comes first,
            // e.g. two entries with 40 keep the older one ahead of the newer.
            if (p2.score > p1.score) {
              return 1;
            } else if (p2.score < p1.score) {
              return -1;
            } else {
              // Score is the same, so compare timestamp instead
              return p1.timestamp.compareTo(p2.timestamp);
            }
          }
        });

        // Copy the top entries to the output leaderboard list
        highScores.clear();
        for (int i = 0; i < Math.min(workList.size(), NUM_HIGH_SCORES); i++)
          highScores.add(workList.get(i));

        // Add any entries at the end of the workList which tie for the current lowest position
        if (highScores.size() > 0) {
          // This is the score of the last entry copied into highScores, i.e. the lowest kept
          // score.
          int currLowestScore = workList.get(highScores.size()-1).score;
          // Example: with twelve sorted entries whose 10th and 11th scores are 7 and 12th is 5,
          // the 11th is kept as a tie and the loop stops at the 12th, storing eleven.
          for (int i = highScores.size(); i < workList.size(); i++ ) {
            LeaderboardPosition lp = workList.get(i);
            if (lp.score == currLowestScore)
              highScores.add(lp);
            else
              break;
          }
        }

        // Writes the whole list, replacing every child under the key with the new indexed entries.
        mutableData.setValue(highScores);
        return Transaction.success(mutableData);
      }

      @Override
      public void onComplete(DatabaseError databaseError, boolean committed,
                             DataSnapshot dataSnapshot) {
        // Transaction completed
        Log.d(LOG_TAG, "postTransaction:onComplete:" + databaseError);
        if (databaseError == null) {
          Log.d(LOG_TAG, "Successfully updated Firebase database");
        } else {
          Log.w(LOG_TAG, "Failed to update Firebase database: " + databaseError);
          // A failure is shown to the user as well as logged, through the context saved by
          // initialize.
          Toast.makeText(sContext,
              "Failed to update leaderboard on server",
              Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  public static void updateLeaderboardEntryInFirebase(final String key, final LeaderboardPosition updatedRec) {

    DatabaseReference currScoreRef = sDatabase.getReferenceFromUrl("https://app-database.example/languageGuessingGame/leaderboards")
        .child(key);

    currScoreRef.limitToFirst(NUM_HIGH_SCORES).orderByKey();

    // Read from database and update leaderboard if necessary
    currScoreRef.runTransaction(new Transaction.Handler() {
      @Override
      public Transaction.Result doTransaction(MutableData mutableData) {
        GenericTypeIndicator<List<LeaderboardPosition>> t = new GenericTypeIndicator<List<LeaderboardPosition>>() {};
        // Null when nothing is stored at the key; then nothing is written and the transaction
        // commits with no change.
        List<LeaderboardPosition> currListValue = mutableData.getValue(t);
        if (currListValue != null) {
          // Find leaderboard record in current list that matches the updated leaderboard record,
          // and update the review, comment and dirty flag
          for (LeaderboardPosition entry : currListValue) {
            // isSame leaves out comment, review and dirty, so an entry whose editable fields have
            // already changed still matches; each matching entry is updated, not just the first.
            if (entry != null && entry.isSame(updatedRec)) {
              entry.comment = updatedRec.comment;
              entry.review = updatedRec.review;
              entry.dirty = updatedRec.dirty;
            }
          }
          // Writes back the whole list, including entries that did not match.
          mutableData.setValue(currListValue);

        }
        return Transaction.success(mutableData);
      }

      @Override
      public void onComplete(DatabaseError databaseError, boolean committed,
                             DataSnapshot dataSnapshot) {
        // Transaction completed
        Log.d(LOG_TAG, "postTransaction:onComplete:" + databaseError);
        if (databaseError == null) {
          Log.d(LOG_TAG, "Successfully updated Firebase database");
        } else {
          Log.w(LOG_TAG, "Failed to update Firebase database: " + databaseError);
          Toast.makeText(sContext,
              "Failed to update leaderboard on server",
              Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  /**
   * Maps a game mode to the leaderboard key; only "main" uses location, e.g. ("main", 42) gives
   * "location/42", and any unlisted mode gives "UNKNOWN".
   */
  public static String firebaseKeyFromGameMode(String gameModeStr, int location) {
    String key;

    if (gameModeStr.equals("country")) {
      key = "simple/countriesByLanguage";
    } else if (gameModeStr.equals("top100")) {
      key = "simple/top100Languages";
    } else if (gameModeStr.equals("top10")) {
      key = "simple/top10Languages";
    } else if (gameModeStr.equals("top25")) {
      key = "simple/top25Languages";
    } else if (gameModeStr.equals("favorites")) {
      key = "simple/favorites";
    } else if (gameModeStr.equals("main")) {
      key = "location/" + location;
    } else {
      key = "UNKNOWN";
    }

    return key;
  }
}
