/*
 * Drives SmartRefreshLayout with synthetic touches. A short drag must not refresh. A long drag
 * down must fire onRefresh once and then let the list settle back. A drag upward, with load-more
 * switched off, must fire nothing. The calls builder records the listener calls in order.
 */
package com.garsalia.commond;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main list's pull-to-refresh, set up as RefreshHeaderConfig and MainPresenter.setupRefresh do. */
@RunWith(RobolectricTestRunner.class)
public class RefreshPullTest {

    private final StringBuilder calls = new StringBuilder();

    /**
     * Touches down at y 20, moves in 20 px steps up to toY, then lifts at toY.
     */
    private static void pull(SmartRefreshLayout layout, float toY) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // For toY 60 the moves land at 40 and 60, a 40 px drag. For toY -400 the loop never runs,
        // so only the down at 20 and the up at -400 are sent.
        for (float y = 40; y <= toY; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, toY, 0));
        // One second is longer than the 250 ms rebound, so any animation has finished before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void longPullDownRefreshesUntilFinishedShortPullDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        View list = new View(activity);
        layout.addView(list);
        // With load-more off, a pull upward cannot call onLoadMore.
        layout.setEnableLoadMore(false);
        // 250 ms keeps the rebound well inside the one second that pull idles for.
        layout.setReboundDuration(250);
        layout.setRefreshHeader(new ClassicsHeader(activity));
        layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                calls.append("more ");
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                calls.append("refresh ");
                // Finishing the refresh inside the callback lets the header close, so the list's
                // translation returns to 0.
                refreshLayout.finishRefresh();
            }
        });
        // Attaching the layout and idling lays it out before any touch arrives.
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();

        pull(layout, 60);
        assertEquals("", calls.toString());
        // The short pull leaves the list at rest and calls nothing.
        assertEquals(0f, list.getTranslationY(), 0f);

        pull(layout, 400);
        assertEquals("refresh ", calls.toString());
        assertEquals(0f, list.getTranslationY(), 0f);

        // Upward: only the down and up events are sent, and the call string stays as it was.
        pull(layout, -400);
        assertEquals("refresh ", calls.toString());
    }
}
