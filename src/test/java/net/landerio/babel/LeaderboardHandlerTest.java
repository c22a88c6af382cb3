/*
 * Checks LeaderboardHandler against the Firebase Realtime Database tree the tests run with. store
 * writes a whole board as a list in one transaction, and stored reads it back as
 * LeaderboardPosition entries; both call idle before returning, so later steps see the stored
 * entries. The tests cover how an update trims a board, the key each game mode maps to, and the
 * timestamp strings. The other leaderboard tests reuse store, stored, entry and clearBoards.
 */
package net.landerio.babel;

import static net.landerio.babel.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardHandlerTest {
    private static final String BOARDS = "https://app-database.example/languageGuessingGame/leaderboards";

    /** The board under key in the leaderboard stand-in's tree; a null key gives all boards. */
    private static DatabaseReference board(String key) {
        // All boards sit under one reference. A null key returns that reference whole, which lets
        // clearBoards empty every board at once.
        DatabaseReference boards = FirebaseDatabase.getInstance().getReferenceFromUrl(BOARDS);
        return key == null ? boards : boards.child(key);
    }

    /** Stores the entries as the board under key (the app writes a board as a list); none empties it. */
    static void store(String key, LeaderboardPosition... entries) {
        board(key).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData data) {
                // An empty entries array writes null, which deletes the node in Firebase.
                data.setValue(entries.length == 0 ? null : Arrays.asList(entries));
                return Transaction.success(data);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
            }
        });
        // idle is called before returning so that later reads see the write.
        idle();
    }

    /** Empties the stand-in's tree of boards, which outlives each test. */
    static void clearBoards() {
        store(null);
    }

    static List<LeaderboardPosition> stored(String key) {
        // entries is filled only in onDataChange. idle is called before returning so the listener
        // has run; otherwise the list could come back empty. Children are added in the board's
        // stored order.
        final List<LeaderboardPosition> entries = new ArrayList<>();
        board(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot entry : snapshot.getChildren())
                    entries.add(entry.getValue(LeaderboardPosition.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return entries;
    }

    static LeaderboardPosition entry(String name, int score, int secondsAgo) {
        LeaderboardPosition entry = new LeaderboardPosition();
        entry.name = name;
        entry.score = score;
        // secondsAgo becomes negative milliseconds, so 600 stamps the entry ten minutes before
        // now.
        entry.timestamp = LeaderboardHandler.getCurrTimestamp(-secondsAgo * 1000);
        // Country starts empty; LeaderboardCloudTest.from sets it where a test needs one.
        entry.country = "";
        return entry;
    }

    private static String names(List<LeaderboardPosition> entries) {
        StringBuilder names = new StringBuilder();
        for (LeaderboardPosition entry : entries)
            names.append(entry.name);
        return names.toString();
    }

    @Test
    public void anUpdateKeepsTheTopTenAndTheirTiesByScoreThenTime() {
        clearBoards();
        store("simple/top25Languages",
                entry("A", 90, 900), entry("B", 80, 900), entry("C", 70, 900), entry("D", 60, 900),
                entry("E", 50, 900), entry("F", 40, 900), entry("G", 30, 900), entry("H", 20, 900),
                entry("K", 10, 100), entry("Z", 0, 900), entry("I", 10, 300), entry("L", 5, 900),
                entry("J", 10, 200));

        // N at 85 goes in between A and B. The board keeps the top ten by score plus anyone tied
        // with tenth place. The three entries at 10 are ordered oldest first: I (300 seconds ago),
        // J (200) and K (100). L at 5 and Z at 0 are dropped.
        LeaderboardHandler.updateLeaderboardInFirebase("simple/top25Languages", entry("N", 85, 0));
        idle();
        assertEquals("ANBCDEFGHIJK", names(stored("simple/top25Languages")));

        // A new score that ties the last place at a later time goes after it; the tie is still kept.
        LeaderboardHandler.updateLeaderboardInFirebase("simple/top25Languages", entry("M", 10, 0));
        idle();
        assertEquals("ANBCDEFGHIJKM", names(stored("simple/top25Languages")));
    }

    @Test
    public void eachGameModeHasItsOwnBoard() {
        // The simple modes map to keys under simple/, "main" maps to location/ plus the region id,
        // and any other mode maps to UNKNOWN.
        assertEquals("simple/countriesByLanguage", LeaderboardHandler.firebaseKeyFromGameMode("country", 0));
        assertEquals("simple/top10Languages", LeaderboardHandler.firebaseKeyFromGameMode("top10", 0));
        assertEquals("simple/top25Languages", LeaderboardHandler.firebaseKeyFromGameMode("top25", 0));
        assertEquals("simple/top100Languages", LeaderboardHandler.firebaseKeyFromGameMode("top100", 0));
        assertEquals("location/103", LeaderboardHandler.firebaseKeyFromGameMode("main", 103));
        assertEquals("simple/favorites", LeaderboardHandler.firebaseKeyFromGameMode("favorites", 0));
        assertEquals("UNKNOWN", LeaderboardHandler.firebaseKeyFromGameMode("other", 0));
    }

    @Test
    public void timestampsAreUtcSecondsThatSortAsText() throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        TimeZone deviceZone = TimeZone.getDefault();
        // The default zone is moved off UTC, so the checks below show the stamps do not follow the
        // device's time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"));
        try {
            String now = LeaderboardHandler.getCurrTimestamp(0);
            String hourAgo = LeaderboardHandler.getCurrTimestamp(-3600 * 1000);
            assertTrue(Math.abs(utc.parse(now).getTime() - new Date().getTime()) < 2000);
            // The stamps compare as text in time order, so the one from an hour ago sorts before
            // now.
            assertTrue(hourAgo.compareTo(now) < 0);
            assertEquals(utc.parse(hourAgo), LeaderboardHandler.dateFromTimestampString(hourAgo));
            // An unparsable string gives a date before 1901 rather than throwing.
            assertTrue(LeaderboardHandler.dateFromTimestampString("not a time").before(utc.parse("1901-01-01 00:00:00")));
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }
}
