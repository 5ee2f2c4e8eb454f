/*
 * Wraps a ScoresController. getFactory builds a new wrapper on every call, so two calls with the
 * same controller give distinct managers that share that controller.
 */
package ixvinex.game.score;

public class StandardScoreClientManager {
    private final ScoresController scoresController;

    private StandardScoreClientManager(ScoresController scoresController) {
        this.scoresController = scoresController;
    }

    public static StandardScoreClientManager getFactory(ScoresController scoresController) {
        return new StandardScoreClientManager(scoresController);
    }

    public ScoresController getScoresController() {
        return scoresController;
    }
}
