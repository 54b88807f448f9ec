/*
 * Builds the home list and routes each tap. On first launch, when no workout catalogue is stored,
 * it copies the bundled JSON assets into preferences, and every other screen reads them from
 * there. Rows come in a fixed order: days, then body/level pairs, then the two reminder screens.
 * openRow maps a position back to that order by arithmetic on the same constants. Day rows open
 * ProgramDayView and the other rows push a fragment onto the back stack; back closes the day view
 * first, and a finished day reported through onActivityResult advances the unlocked day.
 */
package com.garvenia.loseweightin30days.weightlossformen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garvenia.loseweightin30days.weightlossformen.R;
import com.garvenia.loseweightin30days.weightlossformen.fragment.ProgramBodyFocusFragment;
import com.garvenia.loseweightin30days.weightlossformen.fragment.ReminderFragment;
import com.garvenia.loseweightin30days.weightlossformen.fragment.ReminderMealFragment;
import com.garvenia.loseweightin30days.weightlossformen.utils.PreferenceUtils;
import com.garvenia.loseweightin30days.weightlossformen.utils.WorkoutLoader;
import com.garvenia.loseweightin30days.weightlossformen.view.viewgroup.ProgramDayView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * The start: lists the 30 program days, the body-focus programs (bodies x levels) and the two
 * reminder screens.
 */
public class MainActivity extends AppCompatActivity {
    private static final int DAYS = 30;
    private static final int[] BODIES = {R.string.six_pack, R.string.shoulder, R.string.chest, R.string.leg, R.string.arm};
    private static final int[] LEVELS = {R.string.beginner, R.string.intermediate, R.string.advanced};
    /**
     * Index of the first row after the body-focus block: 30 + 5 * 3 = 45. That is the
     * workout-reminder row, and 46 is the meal-reminder row.
     */
    private static final int BODY_FOCUS_END = DAYS + BODIES.length * LEVELS.length;
    private ProgramDayView programDayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // An empty catalogue string marks a fresh install; the check runs before anything reads
        // the stored data.
        if (PreferenceUtils.getAllWorkoutsData(this).isEmpty())
            storeShippedData();
        programDayView = findViewById(R.id.program_day_view);
        ArrayList<String> rows = new ArrayList<>();
        for (int day = 1; day <= DAYS; day++)
            rows.add(getString(R.string._day) + " " + day);
        for (int body : BODIES)
            for (int level : LEVELS)
                rows.add(getString(body) + " " + getString(level));
        rows.add(getString(R.string.reminder));
        rows.add(getString(R.string.meal_reminder));
        ListView list = findViewById(R.id.lv_main);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> openRow(position));
    }

    private void storeShippedData() {
        PreferenceUtils.putString(this, PreferenceUtils.KEY_ALL_WORKOUTS, WorkoutLoader.readAsset(this, "workouts.json"));
        PreferenceUtils.putString(this, PreferenceUtils.KEY_MEAL_REMINDERS, WorkoutLoader.readAsset(this, "meal_reminders.json"));
        // days.json is an array with one exercise list per day. Each element is stored under a key
        // ending in its 1-based day number, so element 0 becomes KEY_DATA_EXERCISES_DAY_1.
        JsonArray days = JsonParser.parseString(WorkoutLoader.readAsset(this, "days.json")).getAsJsonArray();
        for (int day = 1; day <= days.size(); day++)
            PreferenceUtils.putString(this, "KEY_DATA_EXERCISES_DAY_" + day, days.get(day - 1).toString());
    }

    private void openRow(int position) {
        Fragment fragment;
        // Rows 0 to 29 are days, so position 4 shows day 5.
        if (position < DAYS) {
            programDayView.show(position + 1);
            return;
        } else if (position < BODY_FOCUS_END) {
            fragment = new ProgramBodyFocusFragment();
            Bundle args = new Bundle();
            // Body is the offset divided by the level count and level is the remainder, matching
            // the nested loop that built the rows with body outer and level inner. Position 37
            // gives offset 7, so body 2 and level 1.
            args.putInt("KEY_BODY", (position - DAYS) / LEVELS.length);
            args.putInt("KEY_LEVEL", (position - DAYS) % LEVELS.length);
            fragment.setArguments(args);
        } else if (position == BODY_FOCUS_END) {
            fragment = new ReminderFragment();
        } else {
            fragment = new ReminderMealFragment();
        }
        // Fragments are added over the list in the container and recorded on the back stack, so
        // back removes them again.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_main_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open day view and falls through to the default handling only when
        // none is showing.
        if (programDayView.isShowing())
            programDayView.hide();
        else
            super.onBackPressed();
    }

    /**
     * Finishing the unlocked day unlocks the next one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only for a successful result with this request code.
        if (requestCode == 37701 && resultCode == RESULT_OK) {
            int day = data.getIntExtra("PROGRAM_ID", 0);
            // Only the currently unlocked day advances the counter. Finishing day 3 while day 3 is
            // unlocked stores 4, while replaying day 2 changes nothing.
            if (day == PreferenceUtils.getUnlockedDay(this))
                PreferenceUtils.setUnlockedDay(this, day + 1);
        }
    }
}
