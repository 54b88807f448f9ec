/*
 * Tests the body-focus program screen opened from the main list. It covers the header and rows,
 * one exercise dialog at a time, and the start button's no-video, no-network and video-fetch
 * paths. It also covers going back two screens and VideoCache.download against a local HTTP
 * server. The start tests check what reaches the next activity's BUNDLE extra and what is posted
 * on the default EventBus.
 */
package com.garvenia.loseweightin30days.weightlossformen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.garvenia.loseweightin30days.weightlossformen.cache.VideoCache;
import com.garvenia.loseweightin30days.weightlossformen.fragment.ProgramBodyFocusFragment;
import com.garvenia.loseweightin30days.weightlossformen.model.EventBusEntity;
import com.garvenia.loseweightin30days.weightlossformen.utils.PreferenceUtils;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BodyFocusTest extends AppTest {
    /**
     * Rows after the 30 day rows go three levels per body part, so row = 30 + body * 3 + level.
     * Here 30 + 2 * 3 + 1 = 37 opens body 2, level 1, as the KEY_BODY and KEY_LEVEL asserts below
     * confirm; ARM_BEGINNER is 42, which is body 4, level 0.
     */
    private static final int CHEST_MEDIUM = 30 + 2 * 3 + 1;
    private static final int ARM_BEGINNER = 30 + 4 * 3;
    /**
     * Filled by onEvent only while the test is registered on EventBus, so it holds just what one
     * start click posts.
     */
    private final List<EventBusEntity> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBusEntity event) {
        events.add(event);
    }

    @Test
    public void showsProgramAndToolbarBackCloses() {
        View view = open(CHEST_MEDIUM).getView();
        assertEquals("CHEST INTERMEDIATE", ((CollapsingToolbarLayout) view.findViewById(R.id.fragment_program_body_focus__collapsingToolbar)).getTitle());
        assertEquals("3 workouts", text(view, R.id.fragment_program_body_focus_tv_num_exercises));
        assertEquals("2 minute", text(view, R.id.fragment_program_body_focus__tv_time_completion));
        assertEquals("Jumping jacks", text(row(view, R.id.fragment_program_body_focus__rvcDay, 1), android.R.id.text1));
        clickNavigation(view.findViewById(R.id.fragment_program_body_focus__toolbar));
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_container));
    }

    @Test
    public void opensOneWorkoutDialogAtATime() {
        View view = open(CHEST_MEDIUM).getView();
        row(view, R.id.fragment_program_body_focus__rvcDay, 0).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Push-ups", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        row(view, R.id.fragment_program_body_focus__rvcDay, 1).performClick();
        // While the first dialog is up, clicking another row opens nothing. ShadowDialog keeps
        // every dialog shown during the test, so the count stays 1.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        dialog.dismiss();
        // Runs the dismiss callback, after which a new click opens a second dialog.
        idle(0);
        row(view, R.id.fragment_program_body_focus__rvcDay, 1).performClick();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void startWithNothingToFetchOpensActionAtOnce() {
        // No catalogue entry matches: no time and no video.
        PreferenceUtils.putString(main, PreferenceUtils.KEY_ALL_WORKOUTS, "[]");
        View view = open(CHEST_MEDIUM).getView();
        assertEquals("0 minute", text(view, R.id.fragment_program_body_focus__tv_time_completion));
        // Registering only around the click keeps events from earlier screens out of the count
        // checked below.
        EventBus.getDefault().register(this);
        view.findViewById(R.id.ll_fragment_program_body_focus__start).performClick();
        EventBus.getDefault().unregister(this);
        Bundle bundle = shadowOf(main).getNextStartedActivity().getBundleExtra("BUNDLE");
        assertEquals(2, bundle.getInt("KEY_BODY"));
        assertEquals(1, bundle.getInt("KEY_LEVEL"));
        assertEquals(33, bundle.getInt("PROGRAM_ID"));
        // The program still carries its three exercises even though the catalogue is empty.
        assertEquals(3, ((ArrayList<?>) bundle.getSerializable("DATA_PROGRAM")).size());
        assertEquals(1, events.size());
    }

    @Test
    public void startWithoutNetworkOnlyToasts() {
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open(CHEST_MEDIUM).getView().findViewById(R.id.ll_fragment_program_body_focus__start).performClick();
        assertEquals("Network unavailable", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void startFetchesEachVideoOnceThenOpensActionOnce() throws Exception {
        View view = open(ARM_BEGINNER).getView();
        view.findViewById(R.id.ll_fragment_program_body_focus__start).performClick();
        View loading = view.findViewById(R.id.rl_fragment_program_body_focus__screen_loading);
        // The loading overlay shows while the videos are fetched and is hidden again once the
        // action screen has started.
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Push-ups twice and Plank: two fetches, both failing here (see Crypto).
        assertEquals(2, ShadowLog.getLogsForTag("VideoCache").size());
        // Unlike the empty-catalogue start, the bundle from this path carries no PROGRAM_ID.
        assertFalse(shadowOf(main).getNextStartedActivity().getBundleExtra("BUNDLE").containsKey("PROGRAM_ID"));
        // Gives any late callback a second to run; no second start must follow.
        idle(1000);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void goBackPopsTheLastTwoScreens() {
        open(30);
        ProgramBodyFocusFragment second = open(31);
        // goBack pops both body-focus screens, not just the top one.
        second.goBack();
        idle(0);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void downloadCachesEachUrlAndReportsOnTheMainThreadAfterAFailure() throws Exception {
        // Port 0 asks for any free port, which is read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok.mp4", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        List<Boolean> onMainThread = new ArrayList<>();
        // /missing.mp4 has no context on the server, so that fetch fails, while /ok.mp4 returns
        // three bytes.
        VideoCache.download(main, new ArrayList<>(Arrays.asList(host + "/missing.mp4", host + "/ok.mp4")),
                () -> onMainThread.add(Looper.myLooper() == Looper.getMainLooper()));
        waitFor(() -> !onMainThread.isEmpty());
        server.stop(0);
        // Exactly one callback arrives, on the main thread, even though the first URL failed.
        assertEquals(Arrays.asList(true), onMainThread);
        assertTrue(VideoCache.getProxy(main).isCached(host + "/ok.mp4"));
        assertFalse(VideoCache.getProxy(main).isCached(host + "/missing.mp4"));
    }
}
