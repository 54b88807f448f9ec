/*
 * Rebuilds all reminder alarms from what is stored in preferences, never from in-memory lists, so
 * callers must save before calling scheduleAll. Workout reminders get ids 0 to n-1 and meal
 * reminders the ids after them. Each id serves as both the PendingIntent request code and the
 * notification id. Enabled entries get a repeating daily alarm and disabled ones have theirs
 * cancelled. cancelFrom then clears alarms numbered past the end, which remain after the list
 * shrinks.
 */
package com.garvenia.loseweightin30days.weightlossformen.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.garvenia.loseweightin30days.weightlossformen.R;
import com.garvenia.loseweightin30days.weightlossformen.model.ReminderMealModel;
import com.garvenia.loseweightin30days.weightlossformen.receiver.ReminderAlarm;
import com.garvenia.loseweightin30days.weightlossformen.receiver.ReminderReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps one daily AlarmManager alarm per enabled workout and meal reminder, numbered in list order.
 */
public class ReminderScheduler {
    private static final ReminderScheduler INSTANCE = new ReminderScheduler();

    public static ReminderScheduler getInstance() {
        return INSTANCE;
    }

    public void scheduleAll(Context context) {
        // Ids shift when a reminder is deleted. With workout reminders A, B and C plus one meal,
        // deleting B moves C to id 1 and the meal to id 2. Rescheduling every entry overwrites the
        // alarm for each of those ids, and the leftover id 3 is cleared by cancelFrom.
        int id = 0;
        for (ReminderAlarm r : WorkoutLoader.loadReminders(context))
            schedule(context, id++, r.isEnabled(), r.getHour(), r.getMinute(), r.getDays(), context.getString(R.string.time_to_work_out));
        for (ReminderMealModel m : WorkoutLoader.loadReminderMeals(context))
            schedule(context, id++, m.isEnabled(), m.getHour(), m.getMinute(), null, m.getName());
        cancelFrom(context, id);
    }

    private void schedule(Context context, int id, boolean enabled, int hour, int minute, List<Boolean> days, String text) {
        Intent intent = new Intent(context, ReminderReceiver.class)
                .putExtra(ReminderReceiver.EXTRA_ID, id)
                .putExtra(ReminderReceiver.EXTRA_TEXT, text);
        if (days != null)
            intent.putExtra(ReminderReceiver.EXTRA_DAYS, new ArrayList<>(days));
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so a reused id carries the new text and days.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        // The PendingIntent is built even for a disabled entry, because cancelling needs one that
        // matches the stored alarm.
        if (!enabled) {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
            return;
        }
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // A time already past today moves to tomorrow. At 18:00, a 07:30 reminder first fires at
        // 07:30 the next day, while a 20:00 one fires today.
        if (time.before(Calendar.getInstance()))
            time.add(Calendar.DAY_OF_YEAR, 1);
        // Repeats every day; week-day filtering happens in ReminderReceiver.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Cancels the alarms left from id on by deleted reminders.
     */
    private void cancelFrom(Context context, int id) {
        PendingIntent pendingIntent;
        // FLAG_NO_CREATE returns null when no PendingIntent exists for an id, which ends the loop.
        // Extras do not count when intents are matched, so this bare intent finds the scheduled
        // ones.
        while ((pendingIntent = PendingIntent.getBroadcast(context, id++, new Intent(context, ReminderReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE)) != null) {
            context.getSystemService(AlarmManager.class).cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }
}
