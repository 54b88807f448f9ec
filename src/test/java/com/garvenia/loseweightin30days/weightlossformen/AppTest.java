/*
 * Robolectric base for the screen tests. Every test begins with a set-up MainActivity, and open
 * and back drive its main list and back stack. idle and waitFor let posted and background work
 * finish before a test asserts.
 */
package com.garvenia.loseweightin30days.weightlossformen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvenia.loseweightin30days.weightlossformen.activity.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity main;

    @Before
    public void start() {
        main = Robolectric.setupActivity(MainActivity.class);
    }

    protected <T extends Fragment> T open(int row) {
        ListView list = main.findViewById(R.id.lv_main);
        list.performItemClick(null, row, row);
        // Advances the paused main looper by 400 ms, so the fragment transaction and anything
        // posted with a short delay have run before the container is read.
        idle(400);
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
    }

    protected void back() {
        main.onBackPressed();
        idle(400);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart (about 5 s), and runs due main-looper tasks each
        // round. On timeout it just returns, so callers must assert the outcome themselves.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static View row(View root, int listId, int position) {
        // The row must be laid out: RecyclerView gives no view holder for an off-screen position,
        // and this line then throws.
        return ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void clickNavigation(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        }
        idle(400);
    }
}
