/*
 * Steps through a program's exercises one screen at a time. onCreate reads the program id and the
 * serialized exercise list from the "BUNDLE" extra. It also parses the stored workout catalogue so
 * each exercise id can be shown by name. The next button advances a shared index; once it passes
 * the last exercise, the activity hands the program id back to its caller and finishes.
 */
package com.garvenia.loseweightin30days.weightlossformen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvenia.loseweightin30days.weightlossformen.R;
import com.garvenia.loseweightin30days.weightlossformen.model.AllWorkoutsModel;
import com.garvenia.loseweightin30days.weightlossformen.model.ExerciseModel;
import com.garvenia.loseweightin30days.weightlossformen.utils.PreferenceUtils;
import com.garvenia.loseweightin30days.weightlossformen.utils.WorkoutLoader;

import java.util.ArrayList;

/**
 * Takes the user through a program's exercises in turn; after the last it returns RESULT_OK with
 * the PROGRAM_ID it was given.
 */
public class ActionActivity extends AppCompatActivity {
    private ArrayList<ExerciseModel> exercises;
    private ArrayList<AllWorkoutsModel> workouts;
    private int programId;
    /**
     * Index into exercises of the one on screen. onCreate shows index 0 at once, so exercises must
     * hold at least one entry.
     */
    private int current = 0;
    private TextView exerciseText;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        programId = bundle.getInt("PROGRAM_ID");
        exercises = (ArrayList<ExerciseModel>) bundle.getSerializable("DATA_PROGRAM");
        workouts = WorkoutLoader.loadAllWorkouts(this, PreferenceUtils.getAllWorkoutsData(this));
        exerciseText = findViewById(R.id.tv_action_exercise);
        findViewById(R.id.btn_action_next).setOnClickListener(v -> next());
        showExercise();
    }

    private void showExercise() {
        ExerciseModel exercise = exercises.get(current);
        // The name comes from the catalogue and falls back to the raw id; the time goes through
        // the seconds string resource.
        exerciseText.setText(WorkoutLoader.nameOf(workouts, exercise.getActionId()) + "\n" + getString(R.string.seconds, exercise.getTime()));
    }

    private void next() {
        // Pre-increment: with 3 exercises, presses move current from 0 to 1 to 2, and the third
        // press makes it 3, which returns the result and ends the activity.
        if (++current < exercises.size()) {
            showExercise();
        } else {
            setResult(RESULT_OK, new Intent().putExtra("PROGRAM_ID", programId));
            finish();
        }
    }
}
