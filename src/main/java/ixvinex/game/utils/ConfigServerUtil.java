/*
 * Holds the reminder delay, one day by default, in a mutable static field.
 */
package ixvinex.game.utils;

import android.app.AlarmManager;

public class ConfigServerUtil {
    // Delay in ms from leaving a screen to the reminder notification; the server may change it.
    public static long offset_notify = AlarmManager.INTERVAL_DAY;
}
