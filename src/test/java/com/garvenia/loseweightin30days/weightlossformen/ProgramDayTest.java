/*
 * Tests the day screen, a ProgramDayView in MainActivity's layout shown for day rows. It covers
 * the header, rows, start button and banner, and editing an exercise time through a dialog. It
 * also covers starting without network and a full run through ActionActivity that unlocks the next
 * day.
 */
package com.garvenia.loseweightin30days.weightlossformen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.garvenia.loseweightin30days.weightlossformen.activity.ActionActivity;
import com.garvenia.loseweightin30days.weightlossformen.utils.PreferenceUtils;
import com.garvenia.loseweightin30days.weightlossformen.utils.WorkoutLoader;
import com.garvenia.loseweightin30days.weightlossformen.view.viewgroup.ProgramDayView;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class ProgramDayTest extends AppTest {

    private ProgramDayView show(int day) {
        // Day rows come first in the main list, so day d sits at row d - 1.
        open(day - 1);
        return main.findViewById(R.id.program_day_view);
    }

    @Test
    public void showsTheDayAndBothBacksHideIt() {
        ProgramDayView view = show(1);
        assertTrue(view.isShowing());
        assertEquals("Day 1", ((CollapsingToolbarLayout) view.findViewById(R.id.fragment_program_day__collapsingToolbar)).getTitle());
        assertEquals("2 workouts", text(view, R.id.tv_program_day__num_exercises));
        assertEquals("1 minute", text(view, R.id.tv_program_day__time_completion));
        assertEquals("Push-ups", text(row(view, R.id.rcv_program_day, 1), android.R.id.text1));
        assertEquals(View.VISIBLE, view.findViewById(R.id.cv_program_day__start).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_program_day__banner_container).getVisibility());
        clickNavigation(view.findViewById(R.id.fragment_program_day__toolbar));
        // Toolbar navigation hides the view by making it INVISIBLE, not GONE; the system back
        // below does the same.
        assertEquals(View.INVISIBLE, view.getVisibility());

        show(2);
        // Only day 1 is unlocked on a fresh start, so day 2 hides its start card.
        assertEquals(View.GONE, view.findViewById(R.id.cv_program_day__start).getVisibility());
        back();
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void bannerHidesWhenAdsAreRemoved() {
        // Set before opening the day, so the flag is already stored when the day is shown.
        main.getSharedPreferences(PreferenceUtils.PREFERENCES_NAME, 0).edit().putBoolean(PreferenceUtils.KEY_ADS_REMOVED, true).commit();
        ProgramDayView view = show(1);
        assertEquals(View.GONE, view.findViewById(R.id.fragment_program_day__banner_container).getVisibility());
    }

    private void saveTime(ProgramDayView view, String time) {
        row(view, R.id.rcv_program_day, 0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(time);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void editingATimeStoresTheDayAndAnEmptyTimeChangesNothing() {
        ProgramDayView view = show(1);
        saveTime(view, "45");
        assertEquals(45, WorkoutLoader.parseExercises(main, PreferenceUtils.getString(main, "KEY_DATA_EXERCISES_DAY_1")).get(0).getTime());
        // Jumping jacks at 20 s plus Push-ups at 30 s gave 50 s, shown as 1 minute. With 45 s the
        // day totals 75 s and shows 2 minute.
        assertEquals("2 minute", text(view, R.id.tv_program_day__time_completion));
        saveTime(view, "");
        // The empty save still opened a dialog. After the day is reopened, row 0 still shows 45 s.
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
        back();
        show(1);
        assertEquals("45 s", text(row(view, R.id.rcv_program_day, 0), android.R.id.text2));
    }

    @Test
    public void startWithoutNetworkOnlyToasts() {
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        show(1).findViewById(R.id.cv_program_day__start).performClick();
        // This screen's message differs from the body-focus screen's "Network unavailable".
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void finishingTheUnlockedDayUnlocksTheNext() throws Exception {
        show(1).findViewById(R.id.cv_program_day__start).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The action screen is started for a result with this request code, which main later
        // receives back.
        assertEquals(37701, started.requestCode);
        assertEquals(2, ((ArrayList<?>) started.intent.getBundleExtra("BUNDLE").getSerializable("DATA_PROGRAM")).size());

        ActionActivity action = Robolectric.buildActivity(ActionActivity.class, started.intent).setup().get();
        assertEquals("Jumping jacks\n20 s", text(action.getWindow().getDecorView(), R.id.tv_action_exercise));
        action.findViewById(R.id.btn_action_next).performClick();
        assertEquals("Push-ups\n30 s", text(action.getWindow().getDecorView(), R.id.tv_action_exercise));
        action.findViewById(R.id.btn_action_next).performClick();
        // After the last exercise the action screen finishes with RESULT_OK.
        assertTrue(action.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(action).getResultCode());

        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(action).getResultIntent());
        // The same result is delivered twice, yet the unlocked day moves only from 1 to 2.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(action).getResultIntent());
        assertEquals(2, PreferenceUtils.getUnlockedDay(main));
        back();
        assertEquals(View.VISIBLE, show(2).findViewById(R.id.cv_program_day__start).getVisibility());
    }
}
