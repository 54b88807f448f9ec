/*
 * Binds workout reminders to rows with a time label, an on/off switch and a delete icon, editing
 * the list it was given in place. Each toggle or delete runs the same sequence: serialise the
 * whole list to preferences, have ReminderScheduler rebuild every alarm, then notify the listener.
 * Saving must come first, because the scheduler reads reminders from preferences, not from this
 * list. The static row helpers are shared with the meal-reminder adapter.
 */
package com.garvenia.loseweightin30days.weightlossformen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvenia.loseweightin30days.weightlossformen.R;
import com.garvenia.loseweightin30days.weightlossformen.receiver.ReminderAlarm;
import com.garvenia.loseweightin30days.weightlossformen.utils.PreferenceUtils;
import com.garvenia.loseweightin30days.weightlossformen.utils.ReminderScheduler;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of workout reminders: time, on/off switch and delete. Every change is stored and
 * rescheduled, then reported to the list-changed listener.
 */
public class ReminderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnListChangedListener {
        void onListChanged();
    }

    private final Context context;
    /**
     * Shared with the caller, so a delete here also changes the caller's list.
     */
    private final ArrayList<ReminderAlarm> reminders;
    /**
     * Called on every change without a null check, so it must be set before the user can toggle or
     * delete.
     */
    private OnListChangedListener listener;

    public ReminderAdapter(Context context, ArrayList<ReminderAlarm> reminders) {
        this.context = context;
        this.reminders = reminders;
    }

    public void setOnListChangedListener(OnListChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Writes the whole list as one JSON array under KEY_REMINDERS, the key
     * WorkoutLoader.loadReminders parses.
     */
    public void saveReminders() {
        PreferenceUtils.putString(context, PreferenceUtils.KEY_REMINDERS, new Gson().toJson(reminders));
    }

    public void onReminderAdded(ReminderAlarm reminder) {
        listener.onListChanged();
    }

    /**
     * Order matters: scheduleAll reloads reminders from preferences, so it sees this change only
     * because the list is saved first.
     */
    private void onReminderChanged() {
        saveReminders();
        ReminderScheduler.getInstance().scheduleAll(context);
        listener.onListChanged();
    }

    static String formatTime(int hour, int minute) {
        // Zero-padded hour and minute, so hour 7 and minute 5 give 07:05; Locale.US keeps the
        // digits ASCII.
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    static void bindRow(RecyclerView.ViewHolder holder, String text, boolean enabled, CompoundButton.OnCheckedChangeListener listener) {
        ((TextView) holder.itemView.findViewById(R.id.tv_reminder_time)).setText(text);
        Switch enabledSwitch = holder.itemView.findViewById(R.id.sw_reminder);
        // The listener is detached before setChecked so that restoring a recycled row's state does
        // not fire the old row's listener, which would save and reschedule that reminder.
        enabledSwitch.setOnCheckedChangeListener(null);
        enabledSwitch.setChecked(enabled);
        enabledSwitch.setOnCheckedChangeListener(listener);
    }

    static RecyclerView.ViewHolder createRow(Context context, ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reminder, parent, false)) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(context, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReminderAlarm reminder = reminders.get(position);
        bindRow(holder, formatTime(reminder.getHour(), reminder.getMinute()), reminder.isEnabled(), (button, checked) -> {
            reminder.setEnabled(checked);
            onReminderChanged();
        });
        // Removes the object bound to this row rather than a position; ReminderAlarm does not
        // override equals, so the match is by identity. All rows are redrawn before saving.
        holder.itemView.findViewById(R.id.img_reminder_delete).setOnClickListener(v -> {
            reminders.remove(reminder);
            notifyDataSetChanged();
            onReminderChanged();
        });
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }
}
