/*
 * Tests the reminder screen (main row 45) and the meal reminder screen (row 46). It covers adding
 * through a TimePickerDialog and switching and deleting rows. It checks how each change is stored
 * in preferences and scheduled with AlarmManager. Firing the next alarm's PendingIntent shows
 * whether a notification is posted.
 */
package com.garvenia.loseweightin30days.weightlossformen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.garvenia.loseweightin30days.weightlossformen.receiver.ReminderAlarm;
import com.garvenia.loseweightin30days.weightlossformen.utils.PreferenceUtils;
import com.garvenia.loseweightin30days.weightlossformen.utils.ReminderScheduler;
import com.garvenia.loseweightin30days.weightlossformen.utils.WorkoutLoader;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ReminderTest extends AppTest {

    private TimePickerDialog add(View view) {
        view.findViewById(R.id.btn_add).performClick();
        return (TimePickerDialog) ShadowDialog.getLatestDialog();
    }

    private void addAt(View view, int hour) {
        TimePickerDialog dialog = add(view);
        dialog.updateTime(hour, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private int alarms() {
        return shadowOf(main.getSystemService(AlarmManager.class)).getScheduledAlarms().size();
    }

    private int fireAlarm() throws Exception {
        // Sends the earliest scheduled alarm as if it went off, then counts posted notifications.
        shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        idle(0);
        return shadowOf(main.getSystemService(NotificationManager.class)).size();
    }

    @Test
    public void addingKeepsRemindersSortedStoredAndScheduled() throws Exception {
        View view = open(45).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.llNoReminder).getVisibility());
        addAt(view, 20);
        addAt(view, 9);
        // Two adds within the same second leave one stored reminder.
        assertEquals(1, WorkoutLoader.loadReminders(main).size());
        // The pause makes the next add land in a new second, so it is kept as a second reminder.
        Thread.sleep(1000);
        addAt(view, 7);
        // A cancelled picker stores and schedules nothing.
        add(view).cancel();
        List<ReminderAlarm> stored = WorkoutLoader.loadReminders(main);
        assertEquals(2, stored.size());
        assertEquals(7, stored.get(0).getHour());
        // A new reminder starts on all seven days.
        assertEquals(Collections.nCopies(7, true), stored.get(0).getDays());
        assertEquals("07:00", text(row(view, R.id.reminder_list, 0), R.id.tv_reminder_time));
        // One alarm is scheduled per enabled reminder.
        assertEquals(2, alarms());
        assertEquals(View.GONE, view.findViewById(R.id.llNoReminder).getVisibility());
        back();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_container));
    }

    @Test
    public void rowSwitchAndDeleteAreStoredAndRescheduled() {
        View view = open(45).getView();
        addAt(view, 8);
        row(view, R.id.reminder_list, 0).findViewById(R.id.sw_reminder).performClick();
        assertFalse(WorkoutLoader.loadReminders(main).get(0).isEnabled());
        // Turning the switch off also cancels the reminder's alarm.
        assertEquals(0, alarms());
        row(view, R.id.reminder_list, 0).findViewById(R.id.img_reminder_delete).performClick();
        assertEquals("[]", PreferenceUtils.getRemindersJson(main));
        assertEquals(View.VISIBLE, view.findViewById(R.id.llNoReminder).getVisibility());
    }

    @Test
    public void mealRemindersListTheShippedOnesAndTheirSwitchSchedules() {
        View view = open(46).getView();
        assertEquals("Meal reminder", text(view, R.id.tv_activity_reminder_title));
        assertEquals("Lunch  12:00", text(row(view, R.id.reminder_list, 1), R.id.tv_reminder_time));
        // The shipped meal reminders start switched off, so nothing is scheduled until one is
        // turned on.
        assertEquals(0, alarms());
        row(view, R.id.reminder_list, 1).findViewById(R.id.sw_reminder).performClick();
        assertEquals(true, WorkoutLoader.loadReminderMeals(main).get(1).isEnabled());
        assertEquals(1, alarms());
    }

    @Test
    public void mealRemindersShowTheEmptyViewWhenNoneAreStored() {
        PreferenceUtils.putString(main, PreferenceUtils.KEY_MEAL_REMINDERS, "[]");
        assertEquals(View.VISIBLE, open(46).getView().findViewById(R.id.llNoReminder).getVisibility());
    }

    @Test
    public void anAlarmNotifiesOnlyOnTheReminderDays() throws Exception {
        addAt(open(45).getView(), 8);
        assertEquals(1, fireAlarm());

        ReminderAlarm reminder = WorkoutLoader.loadReminders(main).get(0);
        List<Boolean> days = new ArrayList<>(reminder.getDays());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes a Sunday-first list;
        // this clears today's flag.
        days.set(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1, false);
        reminder.setDays(days);
        PreferenceUtils.putString(main, PreferenceUtils.KEY_REMINDERS, new Gson().toJson(Collections.singletonList(reminder)));
        ReminderScheduler.getInstance().scheduleAll(main);
        // Clears the notification from the first fire, so the count below sees only the second.
        main.getSystemService(NotificationManager.class).cancelAll();
        assertEquals(0, fireAlarm());
    }
}
