/*
 * Looks up a mode's stored best through PrefferHelper and wraps it in a list.
 */
package ixvinex.game.score;

import java.util.ArrayList;
import java.util.List;

import ixvinex.game.PrefferHelper;
import ixvinex.game.fruitcut3d.fruit.FruitApplication;

/** Reads the scores stored on this device. */
public class ScoresController {
    // The stored best of mode n is under KEYS[n - 1], as the screens send it.
    private static final String[] KEYS = {"class_highscore", "zen_highscore", "task_maxstage", "pipeline_highscore"};

    /** The stored best of mode, or an empty list when none is stored. */
    public List<ScoreModel> getScores(int mode) {
        List<ScoreModel> scores = new ArrayList<>();
        // Mode must be 1 to 4, or the array index throws; FruitApplication must already be
        // created.
        int best = PrefferHelper.getPreffer(FruitApplication.getIntance(), KEYS[mode - 1], 0);
        // A missing key reads as 0, so 0 or less means nothing is stored; a class_highscore of 120
        // with mode 1 gives one ScoreModel(1, 120).
        if (best > 0) {
            scores.add(new ScoreModel(mode, best));
        }
        return scores;
    }
}
