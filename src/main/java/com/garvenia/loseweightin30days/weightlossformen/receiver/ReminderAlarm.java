/*
 * A Gson-serialised workout reminder, stored in preferences as part of a JSON list.
 * ReminderScheduler turns each enabled one into a daily alarm and passes its day flags on to
 * ReminderReceiver.
 */
package com.garvenia.loseweightin30days.weightlossformen.receiver;

import java.util.List;

/**
 * A workout reminder: its time and the week days it fires on, Sunday first.
 */
public class ReminderAlarm {
    private int hour;
    private int minute;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so index 0 is Sunday and 6 is Saturday. The
     * receiver indexes it that way, so it needs seven entries.
     */
    private List<Boolean> days;
    /**
     * A disabled reminder stays in the list, but the scheduler cancels its alarm.
     */
    private boolean enabled;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public List<Boolean> getDays() {
        return days;
    }

    public void setDays(List<Boolean> days) {
        this.days = days;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
