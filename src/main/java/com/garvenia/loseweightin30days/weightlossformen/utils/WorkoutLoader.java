/*
 * JSON loading helpers shared by the screens. Assets are read whole as UTF-8 text, and every list
 * goes through one generic Gson method that builds the ArrayList<T> type at runtime. Reminder
 * lists come from the preference keys that the adapters write, and nameOf resolves exercise ids
 * against the parsed catalogue.
 */
package com.garvenia.loseweightin30days.weightlossformen.utils;

import android.content.Context;

import com.garvenia.loseweightin30days.weightlossformen.model.AllWorkoutsModel;
import com.garvenia.loseweightin30days.weightlossformen.model.ExerciseModel;
import com.garvenia.loseweightin30days.weightlossformen.model.ReminderMealModel;
import com.garvenia.loseweightin30days.weightlossformen.receiver.ReminderAlarm;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class WorkoutLoader {

    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            // The \A delimiter (start of input) never matches again, so next() returns the whole
            // file as one token; an empty asset has no token and next() throws.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            // A missing asset is rethrown unchecked, so callers need no try block and the failure
            // ends the call.
            throw new UncheckedIOException(e);
        }
    }

    public static ArrayList<AllWorkoutsModel> loadAllWorkouts(Context context, String json) {
        return parse(json, AllWorkoutsModel.class);
    }

    public static ArrayList<ExerciseModel> loadExercises(Context context, String assetName) {
        return parseExercises(context, readAsset(context, assetName));
    }

    public static ArrayList<ExerciseModel> parseExercises(Context context, String json) {
        return parse(json, ExerciseModel.class);
    }

    public static ArrayList<ReminderAlarm> loadReminders(Context context) {
        return parse(PreferenceUtils.getRemindersJson(context), ReminderAlarm.class);
    }

    public static ArrayList<ReminderMealModel> loadReminderMeals(Context context) {
        return parse(PreferenceUtils.getMealRemindersJson(context), ReminderMealModel.class);
    }

    /**
     * Whole minutes, rounded up: 75 seconds give 2.
     */
    public static int toMinutes(int seconds) {
        return (seconds + 59) / 60;
    }

    /**
     * The catalogue name of an exercise id, or the id itself when the catalogue lacks it.
     */
    public static String nameOf(List<AllWorkoutsModel> workouts, String id) {
        for (AllWorkoutsModel workout : workouts) {
            // Linear search where the first match wins, so duplicate ids resolve to the earliest
            // entry.
            if (workout.getId().equals(id))
                return workout.getName();
        }
        return id;
    }

    /**
     * An empty or missing text gives an empty list.
     */
    private static <T> ArrayList<T> parse(String json, Class<T> type) {
        // Building the parameterized type at runtime keeps the element class, so Gson creates T
        // objects rather than generic maps.
        ArrayList<T> list = new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
        return list == null ? new ArrayList<>() : list;
    }
}
