/*
 * Shows one body-focus workout plan, chosen by the integer arguments KEY_BODY and KEY_LEVEL, and
 * starts that plan. initView binds the views first. initData then loads the full workout catalogue
 * and the plan's exercise list, builds the title, and fills the list, the exercise count and the
 * total time. Tapping a list row opens a detail dialog, guarded by isOpen. The start button
 * gathers the plan's uncached video URLs and, when online, downloads them through the proxy cache
 * before starting ActionActivity with the plan in a bundle. Both allExercise and exercises are
 * shared by the list, the time total and the video lookup, which match plan entries to catalogue
 * entries by id.
 */
package com.garvenia.loseweightin30days.weightlossformen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garvenia.loseweightin30days.weightlossformen.R;
import com.garvenia.loseweightin30days.weightlossformen.activity.ActionActivity;
import com.garvenia.loseweightin30days.weightlossformen.adapter.ExerciseAdapter;
import com.garvenia.loseweightin30days.weightlossformen.cache.VideoCache;
import com.garvenia.loseweightin30days.weightlossformen.utils.Crypto;
import com.garvenia.loseweightin30days.weightlossformen.utils.NetworkUtils;
import com.garvenia.loseweightin30days.weightlossformen.utils.PreferenceUtils;
import com.garvenia.loseweightin30days.weightlossformen.utils.WorkoutLoader;
import com.garvenia.loseweightin30days.weightlossformen.model.AllWorkoutsModel;
import com.garvenia.loseweightin30days.weightlossformen.model.EventBusEntity;
import com.garvenia.loseweightin30days.weightlossformen.model.ExerciseModel;
import com.garvenia.loseweightin30days.weightlossformen.view.dialog.WorkoutDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class ProgramBodyFocusFragment extends BaseFragment {
    private AppBarLayout fragment_program_day__appbarLayout;
    private CollapsingToolbarLayout fragment_program_body_focus__collapsingToolbar;
    private RecyclerView fragment_program_body_focus__rvcDay;
    private Toolbar fragment_program_body_focus__toolbar;
    private TextView fragment_program_body_focus__tv_time_completion;
    private TextView fragment_program_body_focus_tv_num_exercises;
    private ArrayList<String> videoUrls;
    /**
     * Full workout catalogue, searched by id. It is created at declaration so that clear and
     * addAll in loadAllExercises work on the first call.
     */
    private ArrayList<AllWorkoutsModel> allExercise = new ArrayList<>();
    /**
     * Plan entries loaded from a JSON asset. This stays null until loadAllExercises runs, so
     * setupList and updateTotalTime must come after it.
     */
    private ArrayList<ExerciseModel> exercises;
    private CardView ll_fragment_program_body_focus__start;
    private RelativeLayout rl_fragment_program_body_focus__screen_loading;
    /**
     * True while a workout dialog is open. Only resetDialogFlag, run by the dialog's close
     * listener, clears it, so repeated taps create at most one dialog.
     */
    private boolean isOpen = false;
    private int retry = 0;
    private int body;
    private int level;
    private boolean isDuplicateEvent = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_program_body_focus;
    }

    /**
     * Runs after initView has bound the toolbar and list. The load must come first because
     * setupList reads exercises.
     */
    @Override
    protected void initData(Bundle onSaveInstanceState) {
        // get list all exercise
        loadAllExercises();
        setupList();
    }


    private void loadAllExercises() {
        allExercise.clear();
        allExercise.addAll(WorkoutLoader.loadAllWorkouts(context, PreferenceUtils.getAllWorkoutsData(context)));
        Bundle bundleGet = getArguments();
        assert bundleGet != null;

        // Both arrays are indexed directly by the arguments, so body must be 0 to 4 and level 0 to
        // 2. Any other value throws ArrayIndexOutOfBoundsException when the asset path is built
        // below.
        String[] nameBodyFocus = new String[]{"sixpacks", "shoulder", "chest", "legs", "arm"};
        String[] nameLevel = new String[]{"beginner", "medium", "advanced"};

        body = bundleGet.getInt("KEY_BODY");
        level = bundleGet.getInt("KEY_LEVEL");
        String title = "";
        // The title is the body string, a space and the level string, uppercased below. For
        // example, body 3 with level 0 gives the leg and beginner strings joined. An index outside
        // the cases leaves that part empty.
        switch (body) {
            case 0:
                title = title + context.getResources().getString(R.string.six_pack);
                break;
            case 1:
                title = title + context.getResources().getString(R.string.shoulder);
                break;
            case 2:
                title = title + context.getResources().getString(R.string.chest);
                break;
            case 3:
                title = title + context.getResources().getString(R.string.leg);
                break;
            case 4:
                title = title + context.getResources().getString(R.string.arm);
                break;
        }
        title = title + " ";
        switch (level) {
            case 0:
                title = title + context.getResources().getString(R.string.beginner);
                break;
            case 1:
                title = title + context.getResources().getString(R.string.intermediate);
                break;
            case 2:
                title = title + context.getResources().getString(R.string.advanced);
                break;
        }
        fragment_program_body_focus__collapsingToolbar.setTitle(title.toUpperCase());
        // For example, body 2 with level 1 gives "body_focus/chest/medium.json".
        String name = "body_focus/" + nameBodyFocus[body] + "/" + nameLevel[level] + ".json";
        exercises = WorkoutLoader.loadExercises(context, name);
    }

    private void setupList() {
        fragment_program_body_focus__rvcDay.setLayoutManager(new LinearLayoutManager(context));
        fragment_program_body_focus__rvcDay.setHasFixedSize(true);
        // With nested scrolling turned off, the list sends no nested scroll events to its parent.
        fragment_program_body_focus__rvcDay.setNestedScrollingEnabled(false);
        // The count is every plan entry, including any whose action id has no catalogue match.
        fragment_program_body_focus_tv_num_exercises.setText(exercises.size() + " " + context.getResources().getString(R.string.workouts));
        final ExerciseAdapter adapterExercise = new ExerciseAdapter(context,exercises, allExercise);
        fragment_program_body_focus__rvcDay.setAdapter(adapterExercise);
        updateTotalTime();
        // Only the exercise id is used; the row position is ignored.
        adapterExercise.setOnExerciseClickListener((exerciseId, position) -> onExerciseClick(exerciseId));
    }


    private void onExerciseClick(String exerciseId) {
        if (!isOpen) {
            // open workout dialog
            openWorkoutDialog(exerciseId);
            isOpen = true;
        }
    }

    private void openWorkoutDialog(String exerciseId) {
        // If no catalogue id matches, the dialog gets a blank model. The loop has no break, so
        // with duplicate ids the last match wins.
        AllWorkoutsModel oneExercise = new AllWorkoutsModel();
        for (AllWorkoutsModel all : allExercise) {
            if (all.getId().equals(exerciseId))
                oneExercise = all;
        }
        WorkoutDialog workoutDialog = new WorkoutDialog(context, oneExercise,exerciseId);
        // This close listener is the only path that clears isOpen; without it, every later tap
        // would be ignored.
        workoutDialog.setOnCloseListener(this::resetDialogFlag);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        fragment_program_day__appbarLayout = view.findViewById(R.id.fragment_program_day__appbarLayout);
        fragment_program_body_focus__collapsingToolbar = view.findViewById(R.id.fragment_program_body_focus__collapsingToolbar);
        fragment_program_body_focus__toolbar = view.findViewById(R.id.fragment_program_body_focus__toolbar);
        fragment_program_body_focus__tv_time_completion = view.findViewById(R.id.fragment_program_body_focus__tv_time_completion);
        fragment_program_body_focus_tv_num_exercises = view.findViewById(R.id.fragment_program_body_focus_tv_num_exercises);
        fragment_program_body_focus__rvcDay = view.findViewById(R.id.fragment_program_body_focus__rvcDay);
        ll_fragment_program_body_focus__start = view.findViewById(R.id.ll_fragment_program_body_focus__start);
        rl_fragment_program_body_focus__screen_loading = view.findViewById(R.id.rl_fragment_program_body_focus__screen_loading);

        // set on click layout start button
        ll_fragment_program_body_focus__start.setOnClickListener(this);

        // event
        fragment_program_body_focus__collapsingToolbar.setCollapsedTitleTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HKGrotesk-Bold.otf"));
        fragment_program_body_focus__collapsingToolbar.setExpandedTitleTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HKGrotesk-Bold.otf"));
        // The cast requires the fragment's context to be an Activity.
        fragment_program_body_focus__toolbar.setNavigationOnClickListener(this::onBackClick);
        ll_fragment_program_body_focus__start.setOnClickListener(this);

    }

    private void onBackClick(View view) {
        ((Activity) context).onBackPressed();
    }

    /**
     * Pops back to and including the entry second from the top, which removes the top two
     * transactions. For example, with entries A, B and C the index is 3 - 2 = 1, so B and C are
     * popped and A remains. At least two entries are required, or getBackStackEntryAt throws.
     */
    public void goBack() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 2).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onClick(View v) {
        //handle button click
        if (v == ll_fragment_program_body_focus__start) {
            onStartClick();
        }
    }

    /**
     * Stops openActionScreen from running twice if onDownloaded fires more than once. hideLoading
     * clears it one second after navigation.
     */
    private boolean navigationStarted = false;

    // on click start button
    private void onStartClick() {
        HttpProxyCacheServer cache = VideoCache.getProxy(context);
        ArrayList<String> videos = new ArrayList<>();
        videoUrls = new ArrayList<>();
        // For each plan entry, every catalogue match whose full URL is not cached is queued. The
        // full URL is the decrypted constant followed by the catalogue's relative video path,
        // which is also the key the cache is checked with.
        for (ExerciseModel oneExercise : exercises) {
            String idExercise = oneExercise.getActionId();
            for (AllWorkoutsModel oneWorkout : allExercise) {
                if (oneWorkout.getId().equals(idExercise)) {
                    if (!cache.isCached(Crypto.getInstance().decrypt("oIRoZ4fm1KQsgkHYFynmyq22ViAvZJB/O363rOhOKCnMXVwVlVIBMAAGXg4UAknyCg6d/KgaDoaebyneD87V+A==") + oneWorkout.getVideoUrl()))
                        videos.add(Crypto.getInstance().decrypt("oIRoZ4fm1KQsgkHYFynmyq22ViAvZJB/O363rOhOKCnMXVwVlVIBMAAGXg4UAknyCg6d/KgaDoaebyneD87V+A==") + oneWorkout.getVideoUrl());
                }
            }
        }
        // A plan that repeats an action yields the same URL more than once. Only the first copy is
        // kept, and the original order is preserved.
        for (String s : videos) {
            if (!videoUrls.contains(s))
                videoUrls.add(s);
        }
        // With nothing to download, the action screen opens at once. With pending videos but no
        // network, only a toast appears and nothing opens.
        if (videoUrls.size() > 0) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                rl_fragment_program_body_focus__screen_loading.setVisibility(View.VISIBLE);
                VideoCache.download(context, videoUrls, new VideoCache.OnDownloadListener() {

                    private void hideLoading() {
                        navigationStarted = false;
                        rl_fragment_program_body_focus__screen_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onDownloaded() {
                        if (!navigationStarted) {
                            openActionScreen();
                            navigationStarted = true;
                            // The handler binds to the calling thread's looper, so onDownloaded
                            // must run on a thread that has one. The loading overlay stays visible
                            // for one second after the activity starts.
                            new Handler().postDelayed(this::hideLoading, 1000);
                        }
                    }
                });
            } else
                Toast.makeText(context, context.getResources().getString(R.string.Network_unavailable), Toast.LENGTH_SHORT).show();
        } else
            openActionScreen();

    }

    // open action screen
    private void openActionScreen() {
        Intent intent = new Intent(context, ActionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_BODY", body);
        bundle.putInt("KEY_LEVEL", level);
        // Body 0 to 3 maps to PROGRAM_ID 31 to 34. Body 4 puts no PROGRAM_ID in the bundle.
        switch (body) {
            case 0:
                bundle.putInt("PROGRAM_ID", 31);
                break;
            case 1:
                bundle.putInt("PROGRAM_ID", 32);
                break;
            case 2:
                bundle.putInt("PROGRAM_ID", 33);
                break;
            case 3:
                bundle.putInt("PROGRAM_ID", 34);
                break;
        }
        // The event is posted on the default bus before the activity starts.
        EventBus.getDefault().post(new EventBusEntity("SET_ENABLE_PROGRAM"));
        // ArrayList is Serializable, but the elements must be Serializable too for this to
        // succeed.
        bundle.putSerializable("DATA_PROGRAM", exercises);
        intent.putExtra("BUNDLE", bundle);
        startActivity(intent);
    }

    private void updateTotalTime() {
        int totalTime = 0;
        // Each plan entry adds its time once per catalogue entry with the same id, so unmatched
        // entries add nothing. For example, matched times 30, 45 and 60 sum to 135, which
        // toMinutes then converts for display.
        for (ExerciseModel oneExercise : exercises) {
            String idExercise = oneExercise.getActionId();
            for (AllWorkoutsModel oneWorkout : allExercise) {
                if (oneWorkout.getId().equals(idExercise)) {
                    totalTime = totalTime + oneExercise.getTime();
                }
            }
        }
        fragment_program_body_focus__tv_time_completion.setText(WorkoutLoader.toMinutes(totalTime) + " " + context.getResources().getString(R.string.minute));
    }

    private void resetDialogFlag() {
        isOpen = false;
    }

}
