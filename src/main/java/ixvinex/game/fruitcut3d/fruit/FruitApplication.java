/*
 * Keeps process-wide game state: a static reference to the application, plus the per-mode send
 * flags and play counts, loaded once from "achievement_data" at start. getIntance returns null
 * until onCreate has run. The fields are public, so other code, the tests included, writes them
 * directly.
 */
package ixvinex.game.fruitcut3d.fruit;

import android.app.Application;
import android.content.SharedPreferences;

import ixvinex.game.PrefferHelper;

public class FruitApplication extends Application {
    private static FruitApplication intance;

    // true once that mode's best score has been handled on this run, so it is not sent again.
    public boolean isUpdateClassicMode, isUpdateTimeMode, isUpdateOneShotMode, isUpdatePipLineMode;
    /**
     * Times each mode has been played; the login screen sends the classic count along with the
     * classic best.
     */
    public int count_play_classic, count_play_time, count_play_oneshot, count_play_pipline;

    public static FruitApplication getIntance() {
        return intance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        intance = this;
        SharedPreferences preferences = getSharedPreferences(PrefferHelper.PREFS, MODE_PRIVATE);
        // Missing keys read as false and 0, so on a fresh install no mode counts as handled.
        isUpdateClassicMode = preferences.getBoolean("isUpdateClassicMode", false);
        isUpdateTimeMode = preferences.getBoolean("isUpdateTimeMode", false);
        isUpdateOneShotMode = preferences.getBoolean("isUpdateOneShotMode", false);
        isUpdatePipLineMode = preferences.getBoolean("isUpdatePipLineMode", false);
        count_play_classic = preferences.getInt("count_play_classic", 0);
        count_play_time = preferences.getInt("count_play_time", 0);
        count_play_oneshot = preferences.getInt("count_play_oneshot", 0);
        count_play_pipline = preferences.getInt("count_play_pipline", 0);
    }
}
