/*
 * Holds one leaderboard entry with public fields that the Firebase database maps to and from child
 * values by name. Every field starts non-null in the no-argument constructor, which the database
 * uses when reading, so entries read without some fields still work with isSame. isSame matches
 * entries on their fixed fields, and toMap gives the same fields as a name-to-value map.
 */
package net.landerio.babel;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Unknown child keys in stored data are ignored when reading instead of causing an error.
 */
@IgnoreExtraProperties
public class LeaderboardPosition {
  public String deviceId;
  public Integer mcc;   // mobile country code
  public String name;
  public Integer score;
  public Integer accuracy;
  public String timestamp;
  public Integer dirty;
  public Integer playDuration;
  public Boolean review;
  public String comment;
  public String country;

  /**
   * Fields missing from stored data keep these defaults, so the equals calls in isSame have a
   * non-null receiver.
   */
  public LeaderboardPosition() {
    // Default constructor required for calls to DataSnapshot.getValue(LeaderboardPosition.class)
    this.deviceId = "";
    this.mcc = 0;
    this.name = "";
    this.score = 0;
    this.accuracy = 0;
    this.timestamp = "";
    this.dirty = 0;
    this.playDuration = 0;
    this.review = false;
    this.comment = "";
    this.country = "AU";
  }

  public LeaderboardPosition(String deviceId, Integer mcc, String name, Integer score, Integer accuracy, String timestamp, Integer dirty, Integer playDuration, Boolean review, String comment, String country) {
    this.deviceId = deviceId;
    this.mcc = mcc;
    this.name = name;
    this.score = score;
    this.accuracy = accuracy;
    this.timestamp = timestamp;
    this.dirty = dirty;
    this.playDuration = playDuration;
    this.review = review;
    this.comment = comment;
    this.country = country;
  }

  /**
   * Compares every field except dirty, review and comment, the ones
   * updateLeaderboardEntryInFirebase changes; Integer.equals compares values, so boxed numbers
   * from different reads still match.
   */
  public boolean isSame(LeaderboardPosition lp) {
    if (!this.deviceId.equals(lp.deviceId)) return false;
    if (!this.mcc.equals(lp.mcc)) return false;
    if (!this.name.equals(lp.name)) return false;
    if (!this.score.equals(lp.score)) return false;
    if (!this.accuracy.equals(lp.accuracy)) return false;
    if (!this.timestamp.equals(lp.timestamp)) return false;
    if (!this.playDuration.equals(lp.playDuration)) return false;
    if (!this.country.equals(lp.country)) return false;

    return true;
  }


  @Exclude
  public Map<String, Object> toMap() {
    // One key per field, using the same names the database mapping uses.
    HashMap<String, Object> result = new HashMap<>();
    result.put("deviceId", deviceId);
    result.put("mcc", mcc);
    result.put("name", name);
    result.put("score", score);
    result.put("accuracy", accuracy);
    result.put("timestamp", timestamp);
    result.put("dirty", dirty);
    result.put("playDuration", playDuration);
    result.put("review", review);
    result.put("comment", comment);
    result.put("country", country);

    return result;
  }
}
