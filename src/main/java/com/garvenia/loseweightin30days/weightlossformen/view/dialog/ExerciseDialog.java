/*
 * Opens an AlertDialog titled with the workout name, holding a numeric field pre-filled with the
 * exercise's current seconds. Saving edits the ExerciseModel in the shared list in place. The
 * listener receives that same list only when the number actually changed; cancel or an empty field
 * leaves the list untouched. The dismiss listener runs after either button, so onClosed follows
 * every close, including one after onExercisesChanged.
 */
package com.garvenia.loseweightin30days.weightlossformen.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.garvenia.loseweightin30days.weightlossformen.R;
import com.garvenia.loseweightin30days.weightlossformen.model.AllWorkoutsModel;
import com.garvenia.loseweightin30days.weightlossformen.model.ExerciseModel;

import java.util.ArrayList;

/**
 * Edits the time, in seconds, of the exercise at one position of a day's list.
 */
public class ExerciseDialog {

    public interface OnDialogResultListener {
        void onClosed();

        void onExercisesChanged(ArrayList<ExerciseModel> exercise);
    }

    private final Context context;
    private final AllWorkoutsModel workout;
    private final ArrayList<ExerciseModel> exercises;
    /**
     * Index into exercises of the entry being edited; it must be valid when show runs.
     */
    private final int position;

    public ExerciseDialog(Context context, AllWorkoutsModel workout, ArrayList<ExerciseModel> exercises, String actionId, int position) {
        this.context = context;
        this.workout = workout;
        this.exercises = exercises;
        this.position = position;
    }

    /**
     * Saving a changed time reports the edited list; closing in any way reports onClosed.
     */
    public void show(OnDialogResultListener listener) {
        ExerciseModel exercise = exercises.get(position);
        EditText timeInput = new EditText(context);
        timeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Four digits and a number input type without a sign flag limit parseInt to values from 0
        // to 9999 seconds.
        timeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        timeInput.setText(String.valueOf(exercise.getTime()));
        new AlertDialog.Builder(context)
                .setTitle(workout.getName())
                .setView(timeInput)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    String time = timeInput.getText().toString();
                    // Blank input keeps the old time, and an unchanged number reports nothing:
                    // editing 30 to 30 does not call onExercisesChanged.
                    if (!time.isEmpty() && Integer.parseInt(time) != exercise.getTime()) {
                        exercise.setTime(Integer.parseInt(time));
                        listener.onExercisesChanged(exercises);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> listener.onClosed())
                .show();
    }
}
