package com.nd.hairdressing.widget.draggablegridview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * A GridView whose cells can be moved: with dragging enabled, holding a cell for the response time
 * picks it up (as does turning dragging on while a cell is held), and each time the finger then
 * reaches another cell the listener is told the move from the picked cell's current position to
 * that cell's.
 */
public class DragGridView extends GridView {

    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    private final int mTouchSlop;
    private long mDragResponseMS = 1000;
    private boolean mDragEnable;
    private OnChanageListener mListener;
    private boolean mDragging;
    // The held cell, INVALID_POSITION once the finger lifts or moves off.
    private int mDragPosition = INVALID_POSITION;
    private float mDownX;
    private float mDownY;

    private final Runnable mStartDrag = new Runnable() {
        @Override
        public void run() {
            // Without dragging, holding does nothing; setDragEnable picks the held cell up later.
            if (!mDragEnable) {
                return;
            }
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            // The grid's own handling of this touch (scroll, click) ends here.
            long now = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            DragGridView.super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
    };

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragResponseMS(long dragResponseMS) {
        mDragResponseMS = dragResponseMS;
    }

    public void setDragEnable(boolean dragEnable) {
        mDragEnable = dragEnable;
        // A long press that turns dragging on also picks the held cell up.
        if (dragEnable && !mDragging && mDragPosition != INVALID_POSITION) {
            removeCallbacks(mStartDrag);
            mStartDrag.run();
        }
    }

    public void setOnChangeListener(OnChanageListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = x;
            mDownY = y;
            mDragPosition = pointToPosition(x, y);
            if (mDragPosition != INVALID_POSITION) {
                postDelayed(mStartDrag, mDragResponseMS);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mDragging) {
                int to = pointToPosition(x, y);
                if (to != INVALID_POSITION && to != mDragPosition) {
                    if (mListener != null) {
                        mListener.onChange(mDragPosition, to);
                    }
                    mDragPosition = to;
                }
                return true;
            }
            if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
                removeCallbacks(mStartDrag);
                mDragPosition = INVALID_POSITION;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            removeCallbacks(mStartDrag);
            mDragPosition = INVALID_POSITION;
            if (mDragging) {
                mDragging = false;
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
