/*
 * A Robolectric test of DragGridView's long-press drag lays out a three-column grid of six text
 * cells in an Activity. A synthetic touch sequence then holds the first cell past the drag
 * response time, moves onto the third cell and lifts. The test expects exactly one onChange(0, 2).
 */
package com.nd.hairdressing.widget.draggablegridview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragGridViewTest {

    @Test
    public void holdThenDragOverAnotherCellReportsMove() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragGridView grid = new DragGridView(activity, null);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"A", "B", "C", "D", "E", "F"}));
        activity.setContentView(grid);
        // Runs the pending layout so the grid has child views with real bounds to aim the touches
        // at.
        shadowOf(Looper.getMainLooper()).idle();
        final List<int[]> changes = new ArrayList<int[]>();
        grid.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                changes.add(new int[] {from, to});
            }
        });
        grid.setDragEnable(true);
        // A drag starts only after a 500 ms hold; the looper is idled that long after ACTION_DOWN
        // so the hold timer fires.
        grid.setDragResponseMS(500);

        View first = grid.getChildAt(0);
        View third = grid.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        // Each touch goes to the centre of its cell, computed from the cell's left/right and
        // top/bottom.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                (first.getLeft() + first.getRight()) / 2, (first.getTop() + first.getBottom()) / 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The move and the lift are stamped 600 and 700 ms after the down, both past the hold.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE,
                (third.getLeft() + third.getRight()) / 2, (third.getTop() + third.getBottom()) / 2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP,
                (third.getLeft() + third.getRight()) / 2, (third.getTop() + third.getBottom()) / 2, 0));

        // Exactly one change, from position 0 to position 2.
        assertEquals(1, changes.size());
        assertEquals(0, changes.get(0)[0]);
        assertEquals(2, changes.get(0)[1]);
    }
}
