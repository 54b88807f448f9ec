/*
 * Shows the meal reminders with the workout-reminder row helpers but hides the delete icon, so
 * meals can only be switched on or off. A toggle edits the model in place and writes the whole
 * meal list back under KEY_MEAL_REMINDERS. It then asks ReminderScheduler to rebuild all alarms,
 * which reads that key.
 */
package com.garvenia.loseweightin30days.weightlossformen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garvenia.loseweightin30days.weightlossformen.R;
import com.garvenia.loseweightin30days.weightlossformen.model.ReminderMealModel;
import com.garvenia.loseweightin30days.weightlossformen.utils.PreferenceUtils;
import com.garvenia.loseweightin30days.weightlossformen.utils.ReminderScheduler;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ReminderMealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<ReminderMealModel> meals;

    public ReminderMealAdapter(Context context, ArrayList<ReminderMealModel> meals) {
        this.context = context;
        this.meals = meals;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = ReminderAdapter.createRow(context, parent);
        // Hidden once when the view is created; recycled rows stay hidden because binding never
        // shows the icon again.
        holder.itemView.findViewById(R.id.img_reminder_delete).setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReminderMealModel meal = meals.get(position);
        // The row text is the meal name, two spaces, then the padded time, for example "Lunch
        // 12:30".
        ReminderAdapter.bindRow(holder, meal.getName() + "  " + ReminderAdapter.formatTime(meal.getHour(), meal.getMinute()), meal.isEnabled(), (button, checked) -> {
            meal.setEnabled(checked);
            // Saving must precede scheduling, because scheduleAll reads the meals from
            // preferences.
            PreferenceUtils.putString(context, PreferenceUtils.KEY_MEAL_REMINDERS, new Gson().toJson(meals));
            ReminderScheduler.getInstance().scheduleAll(context);
        });
    }

    @Override
    public int getItemCount() {
        return meals.size();
    }
}
