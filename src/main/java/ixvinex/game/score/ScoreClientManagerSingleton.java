/*
 * Hands out one shared ScoresController, created on first use; get is synchronized, so two threads
 * calling it at once still receive the same instance.
 */
package ixvinex.game.score;

/** The one local score store of the application. */
public class ScoreClientManagerSingleton {
    private static ScoresController scoresController;

    public static synchronized ScoresController get() {
        if (scoresController == null) {
            scoresController = new ScoresController();
        }
        return scoresController;
    }
}
