/*
 * Orders workout reminders by time of day in minutes since midnight, ignoring days and enabled
 * state. 07:30 is 450 and 18:05 is 1085, so the morning reminder comes first.
 */
package com.garvenia.loseweightin30days.weightlossformen.utils;

import com.garvenia.loseweightin30days.weightlossformen.receiver.ReminderAlarm;

import java.util.Comparator;

public class ReminderTimeComparator implements Comparator<ReminderAlarm> {
    @Override
    public int compare(ReminderAlarm a, ReminderAlarm b) {
        return Integer.compare(a.getHour() * 60 + a.getMinute(), b.getHour() * 60 + b.getMinute());
    }
}
