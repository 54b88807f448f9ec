/*
 * Central access to one private SharedPreferences file that holds the app's JSON data, reminder
 * lists, unlocked day and ads flag. String reads default to an empty string, which callers treat
 * as nothing stored. MainActivity uses that to detect a first launch, and WorkoutLoader.parse
 * turns it into an empty list. Writes use apply, so they reach disk asynchronously but are visible
 * at once to later reads in the same process.
 */
package com.garvenia.loseweightin30days.weightlossformen.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    public static final String PREFERENCES_NAME = "weightlossformen";
    public static final String KEY_ALL_WORKOUTS = "KEY_ALL_WORKOUTS";
    public static final String KEY_REMINDERS = "KEY_REMINDERS";
    public static final String KEY_MEAL_REMINDERS = "KEY_MEAL_REMINDERS";
    public static final String KEY_ADS_REMOVED = "KEY_ADS_REMOVED";
    /**
     * Private, so the unlocked day is only read and written through the typed methods below.
     */
    private static final String KEY_UNLOCKED_DAY = "KEY_UNLOCKED_DAY";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getAllWorkoutsData(Context context) {
        return getString(context, KEY_ALL_WORKOUTS);
    }

    public static String getRemindersJson(Context context) {
        return getString(context, KEY_REMINDERS);
    }

    public static String getMealRemindersJson(Context context) {
        return getString(context, KEY_MEAL_REMINDERS);
    }

    public static int getUnlockedDay(Context context) {
        // Defaults to 1, so day 1 is unlocked on a fresh install.
        return preferences(context).getInt(KEY_UNLOCKED_DAY, 1);
    }

    public static void setUnlockedDay(Context context, int day) {
        preferences(context).edit().putInt(KEY_UNLOCKED_DAY, day).apply();
    }

    /**
     * Set only by a purchase; unpaid by default.
     */
    public static boolean isAdsRemoved(Context context) {
        return preferences(context).getBoolean(KEY_ADS_REMOVED, false);
    }
}
