/*
 * Pairs a mode number with a best score; both fields are final, so an instance never changes.
 */
package ixvinex.game.score;

/** A best score stored on this device for one mode (1 classic, 2 time, 3 one shot, 4 pipeline). */
public class ScoreModel {
    public final int mode;
    public final int score;

    public ScoreModel(int mode, int score) {
        this.mode = mode;
        this.score = score;
    }
}
