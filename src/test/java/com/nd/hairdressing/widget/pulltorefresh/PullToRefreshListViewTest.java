/*
 * Robolectric tests of PullToRefreshListView's pull-down gesture. setUp puts a new list into an
 * Activity, lays it out, and records every onRefresh call in mRefreshed. pull() feeds one down,
 * two moves and one up, then idles the looper so that posted scroll work finishes. A long pull
 * keeps the view refreshing until onRefreshComplete, while a short pull or Mode.DISABLED starts
 * nothing.
 */
package com.nd.hairdressing.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView mPull;
    /**
     * Starts empty for each test, because JUnit creates a new test instance for each test method.
     */
    private final List<PullToRefreshBase<ListView>> mRefreshed = new ArrayList<PullToRefreshBase<ListView>>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mPull = new PullToRefreshListView(activity, null);
        activity.setContentView(mPull);
        shadowOf(Looper.getMainLooper()).idle();
        mPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mRefreshed.add(refreshView);
            }
        });
    }

    /** Drags from the top of the list down by the given distance and lets go. */
    private void pull(float distance) {
        long t = SystemClock.uptimeMillis();
        // The finger starts at y 10, passes 30, and ends at 10 + distance: 410 for a pull of 400,
        // 70 for a pull of 60.
        float[] ys = {10, 30, 10 + distance};
        mPull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        mPull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, ys[1], 0));
        mPull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, ys[2], 0));
        mPull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, ys[2], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullPastHeaderRefreshesUntilComplete() {
        pull(400);
        // Exactly one refresh, with this view passed as the source.
        assertEquals(1, mRefreshed.size());
        assertSame(mPull, mRefreshed.get(0));
        assertTrue(mPull.isRefreshing());
        // The list's frame sits below the open header while refreshing.
        View content = (View) mPull.getRefreshableView().getParent();
        assertTrue(content.getTop() > 0);

        mPull.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mPull.isRefreshing());
        assertEquals(0, content.getTop());
    }

    @Test
    public void pullIsIgnoredWhenDisabledOrShort() {
        // A pull of 60 is too short to start a refresh.
        pull(60);
        assertTrue(mRefreshed.isEmpty());

        // Once disabled, even the 400 pull that refreshed in the other test is ignored.
        mPull.setMode(PullToRefreshBase.Mode.DISABLED);
        pull(400);
        assertTrue(mRefreshed.isEmpty());
        assertFalse(mPull.isRefreshing());
    }
}
