/*
 * Shows the stored meal reminders in a list, reusing the workout reminder layout with a different
 * title. initView binds the views and creates an empty list. initData sets the title, decides once
 * whether the empty-state view is shown, then loads any stored meal reminders into an adapter.
 * Only the back button is wired.
 */
package com.garvenia.loseweightin30days.weightlossformen.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvenia.loseweightin30days.weightlossformen.R;
import com.garvenia.loseweightin30days.weightlossformen.adapter.ReminderMealAdapter;
import com.garvenia.loseweightin30days.weightlossformen.utils.PreferenceUtils;
import com.garvenia.loseweightin30days.weightlossformen.utils.WorkoutLoader;
import com.garvenia.loseweightin30days.weightlossformen.model.ReminderMealModel;

import java.util.ArrayList;

public class ReminderMealFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView titleText;
    private LinearLayout emptyView;

    private ArrayList<ReminderMealModel> reminderMeals;


    @Override
    protected int getLayoutId() {
        // This is the same layout as ReminderFragment, so the title is replaced in initData.
        return R.layout.fragment_reminder;
    }

    @Override
    protected void initData(Bundle onSaveInstanceState) {
        titleText.setText(getResources().getString(R.string.meal_reminder));
        updateEmptyView();
        setupList();
    }

    private void setupList() {
        // Stored JSON is parsed only when it contains "[". Otherwise the adapter gets the empty
        // list created in initView.
        if (PreferenceUtils.getMealRemindersJson(context).contains("[")) {
            reminderMeals = WorkoutLoader.loadReminderMeals(context);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        final ReminderMealAdapter adapter = new ReminderMealAdapter(context, reminderMeals);
        recyclerView.setAdapter(adapter);
    }

    private void updateEmptyView() {
        // A stored string shorter than 5 characters counts as empty. This runs only once, because
        // there is no change callback here.
        if (PreferenceUtils.getMealRemindersJson(context).length() < 5) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        ImageView back = view.findViewById(R.id.img_activity_reminder_workout__back);
        emptyView = view.findViewById(R.id.llNoReminder);
        titleText = view.findViewById(R.id.tv_activity_reminder_title);
        recyclerView = view.findViewById(R.id.reminder_list);
        reminderMeals = new ArrayList<>();
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled; no add button is wired in this fragment.
        if (v.getId() == R.id.img_activity_reminder_workout__back) {
            ((Activity) context).onBackPressed();
        }
    }
}
