/*
 * Turns a reminder alarm broadcast into a notification. Alarms fire every day, and this receiver
 * does the day filtering: it checks today's flag in the optional day list and returns silently
 * when that flag is off. Otherwise it makes sure the notification channel exists and posts the
 * text extra under the reminder's id. A later alarm for the same id therefore replaces its earlier
 * notification.
 */
package com.garvenia.loseweightin30days.weightlossformen.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.garvenia.loseweightin30days.weightlossformen.R;

import java.util.Calendar;
import java.util.List;

/**
 * Receives a reminder's alarm and posts its notification on the reminder's days.
 */
public class ReminderReceiver extends BroadcastReceiver {
    public static final String EXTRA_ID = "ID";
    public static final String EXTRA_TEXT = "TEXT";
    /**
     * Seven flags, Sunday first; absent means every day.
     */
    public static final String EXTRA_DAYS = "DAYS";
    /**
     * Used both to create the channel and to build each notification, so the two must match.
     */
    private static final String CHANNEL_ID = "reminder";

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        List<Boolean> days = (List<Boolean>) intent.getSerializableExtra(EXTRA_DAYS);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so on a Wednesday (4) the flag at
        // index 3 decides.
        if (days != null && !days.get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1))
            return;
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Creating a channel that already exists does not add a second one, so repeating this on
        // every alarm just keeps the channel present.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        // The notification id defaults to 0 when the extra is absent.
        manager.notify(intent.getIntExtra(EXTRA_ID, 0), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra(EXTRA_TEXT))
                .setAutoCancel(true)
                .build());
    }
}
