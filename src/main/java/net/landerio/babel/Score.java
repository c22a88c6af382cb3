package net.landerio.babel;

/**
 * A stored local high score: the points and the player's name.
 */
public class Score {
    public int score;
    public String name;

    Score(int score, String name) {
        this.score = score;
        this.name = name;
    }
}
