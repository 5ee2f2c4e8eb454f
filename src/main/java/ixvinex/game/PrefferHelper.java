/*
 * Reads int settings from the private preferences file "achievement_data" and returns defaultValue
 * when the key is absent; FruitApplication reads its flags from the same file.
 */
package ixvinex.game;

import android.content.Context;

/** The game's own int settings: best scores, play counts and choices. */
public class PrefferHelper {
    public static final String PREFS = "achievement_data";

    public static int getPreffer(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
