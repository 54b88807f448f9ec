/*
 * A full-screen panel that lists one program day's exercises, slides in over other content, and
 * lets the user edit an exercise or start the day's workout. show() loads the workout catalogue
 * and the day's saved exercise list from preferences, fills the header and the list, then animates
 * the panel in; hide() slides it out and re-expands the app bar. Tapping an exercise opens a
 * dialog whose changes are written back under a per-day key and read again. Tapping the start card
 * fetches any uncached videos first, then launches the exercise activity with the day and its
 * exercises.
 */
package com.garvenia.loseweightin30days.weightlossformen.view.viewgroup;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.garvenia.loseweightin30days.weightlossformen.R;
import com.garvenia.loseweightin30days.weightlossformen.activity.ActionActivity;
import com.garvenia.loseweightin30days.weightlossformen.adapter.ExerciseAdapter;
import com.garvenia.loseweightin30days.weightlossformen.animation.ViewAnimator;
import com.garvenia.loseweightin30days.weightlossformen.cache.VideoCache;
import com.garvenia.loseweightin30days.weightlossformen.utils.AnimationHelper;
import com.garvenia.loseweightin30days.weightlossformen.utils.PreferenceUtils;
import com.garvenia.loseweightin30days.weightlossformen.utils.WorkoutLoader;
import com.garvenia.loseweightin30days.weightlossformen.utils.Crypto;
import com.garvenia.loseweightin30days.weightlossformen.utils.NetworkUtils;
import com.garvenia.loseweightin30days.weightlossformen.model.AllWorkoutsModel;
import com.garvenia.loseweightin30days.weightlossformen.model.EventBusEntity;
import com.garvenia.loseweightin30days.weightlossformen.model.ExerciseModel;
import com.garvenia.loseweightin30days.weightlossformen.view.dialog.ExerciseDialog;
import com.garvenia.loseweightin30days.weightlossformen.view.fonts.TextViewHKGroteskBold;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class ProgramDayView extends CoordinatorLayout implements View.OnClickListener {

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private TextViewHKGroteskBold timeCompletionText;
    private TextViewHKGroteskBold numExercisesText;
    private RecyclerView recyclerView;
    private CardView startCard;
    private RelativeLayout loadingLayout;
    /**
     * Exercises of the current day, read from preferences on each setupData and after each dialog
     * edit; the field is replaced with a new list rather than changed in place.
     */
    private ArrayList<ExerciseModel> exercises;
    private ExerciseAdapter adapter;
    private int programDay;
    private RelativeLayout bannerContainer;
    /**
     * Rebuilt on each start tap; holds the not-yet-cached URLs, without repeats, that are handed
     * to the download.
     */
    private ArrayList<String> videoUrls;
    /**
     * Workout catalogue used to match exercises by actionId; setupData replaces it, so it stays
     * empty until show has run once.
     */
    private ArrayList<AllWorkoutsModel> workouts = new ArrayList<>();
    /**
     * Set when an exercise dialog opens and cleared only by that dialog's callbacks, so a second
     * tap cannot open another dialog on top of the first.
     */
    private boolean clickLocked = false;
    private int pendingRequests = 0;
    /**
     * Blocks further onDownloaded calls for one second after the activity is launched, so repeated
     * callbacks start it only once.
     */
    private boolean isDownloading = false;
    private Context context;

    /**
     * The context is kept because later steps cast it to Activity for back navigation and for
     * starting an activity for a result.
     */
    public ProgramDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout to it and returns the root, so view
        // is this panel and the touch listener below is set on the panel itself.
        View view = inflater.inflate(R.layout.program_day_layout, this);
        appBarLayout = view.findViewById(R.id.fragment_program_day__appbarLayout);
        collapsingToolbar = view.findViewById(R.id.fragment_program_day__collapsingToolbar);
        toolbar = view.findViewById(R.id.fragment_program_day__toolbar);
        timeCompletionText = view.findViewById(R.id.tv_program_day__time_completion);
        numExercisesText = view.findViewById(R.id.tv_program_day__num_exercises);
        recyclerView = view.findViewById(R.id.rcv_program_day);
        startCard = view.findViewById(R.id.cv_program_day__start);
        loadingLayout = view.findViewById(R.id.rl_fragment_program_day__screen_loading);
        bannerContainer = view.findViewById(R.id.fragment_program_day__banner_container);

        collapsingToolbar.setCollapsedTitleTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/HKGrotesk-Bold.otf"));
        collapsingToolbar.setExpandedTitleTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/HKGrotesk-Bold.otf"));

        toolbar.setNavigationOnClickListener(this::onBackClicked);
        startCard.setOnClickListener(this);
        // Consume all touches so they don't reach the views underneath
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Works only when the context is an Activity; with any other context the cast throws
     * ClassCastException.
     */
    private void onBackClicked(View view) {
        ((Activity) context).onBackPressed();
    }

    private void showExerciseDialog(String actionId, final int position) {
        // Picks the last workout whose id matches
        AllWorkoutsModel exercise = null;
        for (AllWorkoutsModel workout : workouts) {
            if (workout.getId().equals(actionId)) {
                exercise = workout;
            }
        }

        assert exercise != null;
        // The dialog receives the whole day list and the tapped position, and its callback returns
        // a changed list.
        ExerciseDialog dialog = new ExerciseDialog(context, exercise, exercises, actionId, position);
        dialog.show(new ExerciseDialog.OnDialogResultListener() {
            @Override
            public void onClosed() {
                // Closing without changes only unlocks the list, so another exercise can be
                // tapped.
                clickLocked = false;
            }

            @Override
            public void onExercisesChanged(ArrayList<ExerciseModel> exercise) {
                // The new list is stored as JSON under the day's key and then parsed back, so
                // exercises matches exactly what setupExerciseList would load next time.
                String res = new Gson().toJson(exercise);
                PreferenceUtils.putString(context, "KEY_DATA_EXERCISES_DAY_" + programDay, res);
                exercises = WorkoutLoader.parseExercises(context, PreferenceUtils.getString(context, "KEY_DATA_EXERCISES_DAY_" + programDay));
                updateTotalTime();
                adapter.setData(exercises);
                clickLocked = false;
            }
        });
    }

    private void setDay(int programDay) {
        this.programDay = programDay;
        // The title is the localised day word, a space and the number; day 5 gives that word
        // followed by " 5".
        collapsingToolbar.setTitle(context.getResources().getString(R.string._day) + " " + this.programDay);
        // The start card shows only up to the unlocked day; with unlocked day 3, day 4 hides it
        // and day 3 shows it.
        if (this.programDay > PreferenceUtils.getUnlockedDay(context)) {
            startCard.setVisibility(GONE);
        } else {
            startCard.setVisibility(VISIBLE);
        }
    }

    /**
     * Collects prefixed video URLs for exercises that match a workout and for which cache.isCached
     * returns false. If none are collected, the activity starts at once. If some are collected and
     * there is no network, only a toast appears and nothing starts.
     */
    private void downloadVideosThenStart() {
        // The proxy is used here only to ask whether each full URL is already cached.
        HttpProxyCacheServer cache = VideoCache.getProxy(context);
        ArrayList<String> videoList = new ArrayList<>();
        videoUrls = new ArrayList<>();
        // Every workout is checked for each exercise, so the same URL can be added more than once;
        // the pass below removes the repeats.
        for (ExerciseModel exercise : exercises) {
            String actionId = exercise.getActionId();
            for (AllWorkoutsModel workout : workouts) {
                if (workout.getId().equals(actionId)) {
                    if (!cache.isCached(Crypto.getInstance().decrypt("oIRoZ4fm1KQsgkHYFynmyq22ViAvZJB/O363rOhOKCnMXVwVlVIBMAAGXg4UAknyCg6d/KgaDoaebyneD87V+A==") + workout.getVideoUrl())) {
                        videoList.add(Crypto.getInstance().decrypt("oIRoZ4fm1KQsgkHYFynmyq22ViAvZJB/O363rOhOKCnMXVwVlVIBMAAGXg4UAknyCg6d/KgaDoaebyneD87V+A==") + workout.getVideoUrl());
                    }
                }
            }
        }
        // Keeps the first occurrence of each URL in order; for example [a, b, a] becomes [a, b].
        for (String url : videoList) {
            if (!videoUrls.contains(url)) {
                videoUrls.add(url);
            }
        }
        if (videoUrls.size() > 0) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                // The loading overlay stays up until one second after the activity has been
                // started.
                loadingLayout.setVisibility(VISIBLE);
                VideoCache.download(context, videoUrls, new VideoCache.OnDownloadListener() {
                    @Override
                    public void onDownloaded() {
                        if (!isDownloading) {
                            launchActionActivity();
                            isDownloading = true;
                            // The handler uses the looper of the thread that calls onDownloaded;
                            // after one second it clears the flag and hides the overlay.
                            new Handler().postDelayed(() -> finishDownload(), 1000);
                        }
                    }

                    private void finishDownload() {
                        isDownloading = false;
                        loadingLayout.setVisibility(GONE);
                    }
                });
            } else {
                // Nothing is downloaded and nothing starts, so the user has to tap again once
                // online.
                Toast.makeText(context, context.getResources().getString(R.string.please_check_internet_connection), Toast.LENGTH_SHORT).show();
            }

        } else {
            launchActionActivity();
        }
    }

    private void launchActionActivity() {
        // The event is posted before the activity starts, so subscribers receive it first.
        EventBus.getDefault().post(new EventBusEntity("SET_ENABLE_PROGRAM"));
        Intent intent = new Intent(context, ActionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PROGRAM_ID", programDay);
        // The list goes in as a Serializable, so every ExerciseModel in it must be serializable
        // for the bundle to be written.
        bundle.putSerializable("DATA_PROGRAM", exercises);
        intent.putExtra("BUNDLE", bundle);
        ((Activity)context).startActivityForResult(intent, 37701);
    }

    /**
     * Only exercises whose actionId matches a workout are counted, and each matching workout adds
     * the time again. Times 30 and 45, each matched once, pass 75 to toMinutes.
     */
    private void updateTotalTime() {
        int minutes = 0;
        for (ExerciseModel exercise : exercises) {
            String actionId = exercise.getActionId();
            for (AllWorkoutsModel workout : workouts) {
                if (workout.getId().equals(actionId)) {
                    minutes += exercise.getTime();
                }
            }
        }
        timeCompletionText.setText(WorkoutLoader.toMinutes(minutes) + " " + context.getResources().getString(R.string.minute));
    }

    private void setupExerciseList() {
        // Reads the saved list for programDay, so setDay must have run first to set it.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        exercises = WorkoutLoader.parseExercises(context, PreferenceUtils.getString(context, "KEY_DATA_EXERCISES_DAY_" + programDay));
        // The count includes every exercise, even those with no matching workout, which the total
        // time leaves out.
        numExercisesText.setText(exercises.size() + " " + context.getResources().getString(R.string.workouts));
        // The adapter gets the same catalogue and list; after an edit, setData hands it the newly
        // parsed list.
        adapter = new ExerciseAdapter(context, exercises, workouts);
        recyclerView.setAdapter(adapter);
        updateTotalTime();
    }

    /**
     * Needs the adapter that setupExerciseList has just created; each show builds a new adapter
     * and registers a new listener on it.
     */
    private void setupAdapterListener() {
        adapter.setOnExerciseClickListener(new ExerciseAdapter.OnExerciseClickListener() {
            @Override
            public void onExerciseClick(String actionId, int position) {
                // The lock is taken after the dialog is shown; clicks made while it is set are
                // dropped.
                if (!clickLocked) {
                    showExerciseDialog(actionId, position);
                    clickLocked = true;
                }
            }
        });
    }

    /**
     * Order matters: workouts are loaded first because the list, the time and the adapter all
     * match against them, and setDay comes before the list because the preference key uses
     * programDay.
     */
    private void setupData(int programDay) {
        workouts = new ArrayList<>(WorkoutLoader.loadAllWorkouts(context, PreferenceUtils.getAllWorkoutsData(context)));
        setDay(programDay);
        setupExerciseList();
        setupAdapterListener();
        // The banner shows only when banners may be shown and ads have not been removed; otherwise
        // it is GONE.
        if (NetworkUtils.canShowBanner(context) && !PreferenceUtils.isAdsRemoved(context)) {
            bannerContainer.setVisibility(VISIBLE);
        } else {
            bannerContainer.setVisibility(GONE);
        }
    }

    public void show(int programDay) {
        // Acts only when the panel is INVISIBLE, so a call while it is showing or GONE does
        // nothing; data is reloaded on every show.
        if (getVisibility() == INVISIBLE) {
            setupData(programDay);
            ViewAnimator.slideIn(
                    this,
                    AnimationHelper.getSlideDistance(context),
                    300,
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The panel is made visible when the animation starts, so the slide
                            // itself can be seen.
                            setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
    }

    public boolean isShowing() {
        // Also true during the slide-out, since visibility changes only at its end.
        return this.getVisibility() == VISIBLE;
    }

    public void hide() {
        // Acts only when the panel is VISIBLE; setting INVISIBLE at the end leaves the panel in
        // the state that show requires next time.
        if (getVisibility() == VISIBLE) {
            ViewAnimator.slideOut(
                    this,
                    AnimationHelper.getSlideDistance(context),
                    300,
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setVisibility(INVISIBLE);
                            // Expands a collapsed app bar without animation, so the next show
                            // opens with the title expanded.
                            appBarLayout.setExpanded(true, false);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        // The toolbar has its own navigation listener, so only the start card reaches this method.
        if (view == this.startCard) {
            downloadVideosThenStart();
        }
    }
}
