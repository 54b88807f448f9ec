/*
 * Builds and shows an alert dialog for one exercise as soon as it is constructed. The title is the
 * workout's name, or exerciseId when that name is null. The OK button only dismisses, and any
 * dismissal calls the OnCloseListener.
 */
package com.garvenia.loseweightin30days.weightlossformen.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.garvenia.loseweightin30days.weightlossformen.model.AllWorkoutsModel;

/**
 * Details of one catalogue exercise; shown as soon as it is made.
 */
public class WorkoutDialog {

    public interface OnCloseListener {
        void onClose();
    }

    private OnCloseListener onCloseListener;

    public WorkoutDialog(Context context, AllWorkoutsModel workout, String exerciseId) {
        new AlertDialog.Builder(context)
                .setTitle(workout.getName() == null ? exerciseId : workout.getName())
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> onCloseListener.onClose())
                .show();
    }

    /**
     * Call this straight after construction, because the dismiss callback calls the listener with
     * no null check.
     */
    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }
}
