/*
 * Checks what a first launch sets up: the main list's rows and the catalogue, day and meal
 * reminder data stored in preferences. It also checks that row 46 opens the meal reminder screen
 * and that back closes it.
 */
package com.garvenia.loseweightin30days.weightlossformen;

import static org.junit.Assert.*;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.garvenia.loseweightin30days.weightlossformen.fragment.ReminderMealFragment;
import com.garvenia.loseweightin30days.weightlossformen.utils.PreferenceUtils;
import com.garvenia.loseweightin30days.weightlossformen.utils.WorkoutLoader;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void firstStartStoresDataListsScreensAndBackCloses() {
        ListAdapter rows = ((ListView) main.findViewById(R.id.lv_main)).getAdapter();
        // The list holds 30 day rows (0 to 29), then 15 body-focus rows (30 to 44, ending with Arm
        // Advanced), then rows 45 and 46 for the two reminder screens.
        assertEquals(47, rows.getCount());
        assertEquals("Day 30", rows.getItem(29));
        assertEquals("Arm Advanced", rows.getItem(44));
        assertEquals(5, WorkoutLoader.loadAllWorkouts(main, PreferenceUtils.getAllWorkoutsData(main)).size());
        assertEquals(2, WorkoutLoader.parseExercises(main, PreferenceUtils.getString(main, "KEY_DATA_EXERCISES_DAY_30")).size());
        assertEquals(3, WorkoutLoader.loadReminderMeals(main).size());

        assertTrue(open(46) instanceof ReminderMealFragment);
        back();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_container));
    }
}
