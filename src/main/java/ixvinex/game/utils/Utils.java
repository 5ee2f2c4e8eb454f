/*
 * Schedules and shows the game's reminder notification: setAlarm arms a one-shot alarm that later
 * fires AlarmReceiver, which posts a notification that opens the game. Both pending intents use
 * request code 0 and FLAG_UPDATE_CURRENT, so at most one reminder is armed and a later call
 * replaces the earlier one.
 */
package ixvinex.game.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fruitcut4d.fruitslice.fruit.R;

public class Utils {
    private static final String CHANNEL = "reminder";

    /** Schedules the reminder notification offset ms from now, replacing an earlier one. */
    public static void setAlarm(Context context, long offset) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP counts wall-clock time and wakes the device; with offset_notify at one day,
        // the reminder fires 24 hours after the call.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + offset, pending);
    }

    /** Posts the reminder notification, which opens the game's launcher screen. */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists only updates its name, so doing this on every
            // broadcast keeps the channel present.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            PendingIntent content = PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new Notification.Builder(context, CHANNEL)
                    .setSmallIcon(R.drawable.ninja)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.notify_text))
                    .setContentIntent(content)
                    .setAutoCancel(true)
                    .build();
            // The fixed id 1 makes a new reminder replace one still shown; auto-cancel removes it
            // once tapped.
            manager.notify(1, notification);
        }
    }
}
