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
 * Keeps one daily AlarmManager alarm per enabled workout and meal reminder, identified by the
 * reminder's index (meal reminders from MEAL_ID).
 */
public class ReminderScheduler {
    private static final ReminderScheduler INSTANCE = new ReminderScheduler();
    private static final int MEAL_ID = 1000;

    public static ReminderScheduler getInstance() {
        return INSTANCE;
    }

    public void scheduleAll(Context context) {
        ArrayList<ReminderAlarm> reminders = WorkoutLoader.loadReminders(context);
        for (int i = 0; i < reminders.size(); i++) {
            ReminderAlarm r = reminders.get(i);
            schedule(context, i, r.isEnabled(), r.getHour(), r.getMinute(), r.getDays(), context.getString(R.string.time_to_work_out));
        }
        cancelFrom(context, reminders.size());
        ArrayList<ReminderMealModel> meals = WorkoutLoader.loadReminderMeals(context);
        for (int i = 0; i < meals.size(); i++) {
            ReminderMealModel m = meals.get(i);
            schedule(context, MEAL_ID + i, m.isEnabled(), m.getHour(), m.getMinute(), null, m.getName());
        }
        cancelFrom(context, MEAL_ID + meals.size());
    }

    /**
     * days null means every day.
     */
    private void schedule(Context context, int id, boolean enabled, int hour, int minute, List<Boolean> days, String text) {
        Intent intent = new Intent(context, ReminderReceiver.class)
                .putExtra(ReminderReceiver.EXTRA_ID, id)
                .putExtra(ReminderReceiver.EXTRA_TEXT, text);
        if (days != null)
            intent.putExtra(ReminderReceiver.EXTRA_DAYS, new ArrayList<>(days));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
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
        if (time.before(Calendar.getInstance()))
            time.add(Calendar.DAY_OF_YEAR, 1);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Cancels the alarms left from id on by reminders that were deleted.
     */
    private void cancelFrom(Context context, int id) {
        PendingIntent pendingIntent;
        while ((pendingIntent = PendingIntent.getBroadcast(context, id++, new Intent(context, ReminderReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE)) != null) {
            context.getSystemService(AlarmManager.class).cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }
}
