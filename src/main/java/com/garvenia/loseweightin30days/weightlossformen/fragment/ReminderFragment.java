/*
 * Shows the saved workout reminders sorted by time and lets the user add new ones. initView binds
 * the views and creates an empty list. initData loads any stored reminders, sorts them with
 * ReminderTimeComparator, and wires an adapter whose change callback keeps the empty-state view
 * current. A new reminder starts enabled on all seven days and takes its time from a picker. It is
 * then inserted, re-sorted, saved through the adapter, and followed by rescheduling of all
 * reminders.
 */
package com.garvenia.loseweightin30days.weightlossformen.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvenia.loseweightin30days.weightlossformen.R;
import com.garvenia.loseweightin30days.weightlossformen.adapter.ReminderAdapter;
import com.garvenia.loseweightin30days.weightlossformen.utils.PreferenceUtils;
import com.garvenia.loseweightin30days.weightlossformen.utils.ReminderScheduler;
import com.garvenia.loseweightin30days.weightlossformen.utils.ReminderTimeComparator;
import com.garvenia.loseweightin30days.weightlossformen.utils.WorkoutLoader;
import com.garvenia.loseweightin30days.weightlossformen.receiver.ReminderAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ReminderFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private ArrayList<ReminderAlarm> reminders;
    private ReminderAdapter adapter;
    /**
     * Time of the last accepted picker confirmation, used for the one-second debounce in
     * onTimeSet.
     */
    private long lastClickTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reminder;
    }

    @Override
    protected void initData(Bundle onSaveInstanceState) {
        updateEmptyView();
        setupList();
        // The listener is set after setupList because that is where the adapter is created.
        adapter.setOnListChangedListener(this::updateEmptyView);
    }

    private void setupList() {
        // Stored JSON is parsed only when it contains "[". Otherwise the empty list from initView
        // is kept. The adapter receives this same list instance, so items added to reminders later
        // show up in it.
        if (PreferenceUtils.getRemindersJson(context).contains("[")) {
            reminders = WorkoutLoader.loadReminders(context);
            Collections.sort(reminders, new ReminderTimeComparator());
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new ReminderAdapter(context, reminders);
        recyclerView.setAdapter(adapter);
    }

    private void updateEmptyView() {
        // Checks the stored string, not the list. Anything shorter than 5 characters, such as
        // "[]", counts as no reminders, so saveReminders must run before this for the result to be
        // current.
        if (PreferenceUtils.getRemindersJson(context).length() < 5) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        ImageView back = view.findViewById(R.id.img_activity_reminder_workout__back);

        FloatingActionButton add = view.findViewById(R.id.btn_add);

        add.setVisibility(View.VISIBLE);
        emptyView = view.findViewById(R.id.llNoReminder);
        recyclerView = view.findViewById(R.id.reminder_list);
        // Gives the adapter a non-null list when nothing is stored.
        reminders = new ArrayList<>();
        back.setOnClickListener(this);
        add.setOnClickListener(this);

    }

    private void showTimePicker(ReminderAlarm r) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens at the current time in 24-hour mode.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, (view, hourOfDay, minute) -> {
            onTimeSet(r, view, hourOfDay, minute);
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

        // Cancelling does nothing, so the new reminder is dropped without being added.
        timePickerDialog.setOnCancelListener(ReminderFragment::onDialogCancel);
        timePickerDialog.show();
    }

    private static void onDialogCancel(DialogInterface dialog) {
    }

    private void onTimeSet(ReminderAlarm r, TimePicker view, int hourOfDay, int minute) {
        // ignore repeated confirmations within one second
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        r.setHour(hourOfDay);
        r.setMinute(minute);
        reminders.add(r);
        Collections.sort(reminders, new ReminderTimeComparator());
        adapter.notifyDataSetChanged();
        // Saving happens before updateEmptyView, which reads the stored JSON rather than the list.
        adapter.saveReminders();
        ReminderScheduler.getInstance().scheduleAll(context);
        adapter.onReminderAdded(r);

        updateEmptyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                ReminderAlarm r = new ReminderAlarm();
                List<Boolean> days = new ArrayList<>();
                // A new reminder starts with all seven days selected.
                for (int j = 0; j < 7; j++) {
                    days.add(true);
                }
                r.setDays(days);
                r.setEnabled(true);
                this.showTimePicker(r);
                break;

            case R.id.img_activity_reminder_workout__back:
                ((Activity) context).onBackPressed();
                break;
        }
    }
}
