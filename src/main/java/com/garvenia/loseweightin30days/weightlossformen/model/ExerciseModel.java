/*
 * Serializable so a day's list can travel in a Bundle to ActionActivity. Only the time has a
 * setter, which ExerciseDialog uses to change it.
 */
package com.garvenia.loseweightin30days.weightlossformen.model;

import java.io.Serializable;

/**
 * One exercise of a program: a catalogue id and its time in seconds.
 */
public class ExerciseModel implements Serializable {
    private String actionId;
    private int time;

    public String getActionId() {
        return actionId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
