/*
 * A meal reminder parsed by Gson from the stored meal JSON. Only the enabled flag changes after
 * loading; the meal adapter toggles it and then writes the list back.
 */
package com.garvenia.loseweightin30days.weightlossformen.model;

public class ReminderMealModel {
    private String name;
    private int hour;
    private int minute;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
