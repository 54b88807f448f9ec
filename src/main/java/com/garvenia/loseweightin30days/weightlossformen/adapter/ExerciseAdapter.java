/*
 * Shows a day's exercises as two-line rows, with the catalogue name above the time in seconds.
 * Names are resolved by WorkoutLoader.nameOf against the catalogue passed in, so unknown ids show
 * as the id itself. setData swaps the whole list and redraws every row. Taps go to an optional
 * listener with the exercise id and the row's current adapter position.
 */
package com.garvenia.loseweightin30days.weightlossformen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvenia.loseweightin30days.weightlossformen.R;
import com.garvenia.loseweightin30days.weightlossformen.model.AllWorkoutsModel;
import com.garvenia.loseweightin30days.weightlossformen.model.ExerciseModel;
import com.garvenia.loseweightin30days.weightlossformen.utils.WorkoutLoader;

import java.util.ArrayList;

public class ExerciseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnExerciseClickListener {
        void onExerciseClick(String actionId, int position);
    }

    private final Context context;
    private ArrayList<ExerciseModel> exercises;
    private final ArrayList<AllWorkoutsModel> workouts;
    /**
     * Optional; rows ignore taps while it is null.
     */
    private OnExerciseClickListener listener;

    public ExerciseAdapter(Context context, ArrayList<ExerciseModel> exercises, ArrayList<AllWorkoutsModel> workouts) {
        this.context = context;
        this.exercises = exercises;
        this.workouts = workouts;
    }

    public void setOnExerciseClickListener(OnExerciseClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the passed list reference, so later changes to that list appear on the next rebind.
     */
    public void setData(ArrayList<ExerciseModel> exercises) {
        this.exercises = exercises;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract. text1
        // and text2 come from the platform two-line layout.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExerciseModel exercise = exercises.get(position);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(WorkoutLoader.nameOf(workouts, exercise.getActionId()));
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(context.getString(R.string.seconds, exercise.getTime()));
        // The position is read when the row is tapped rather than captured at bind time, so it
        // reflects the row's current place in the adapter.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.onExerciseClick(exercise.getActionId(), holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }
}
