/*
 * Reads string settings from the "global_data" preferences file, which is separate from
 * PrefferHelper's; an absent key returns an empty string rather than null.
 */
package ixvinex.game.utils;

import android.content.Context;

/** String values shared across the game, such as "country" and "time_register". */
public class SharedPreferencesGlobalUtil {
    public static final String PREFS = "global_data";

    public static String getValue(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }
}
