package com.nd.hairdressing.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hairdressing.widget.R;

/**
 * A LinearLayout holding a header and a frame with the refreshable view. When the refreshable
 * view is at its start, pulling from the start opens the header; releasing once the whole header
 * shows starts a refresh, which lasts until onRefreshComplete. Children given in a layout go into
 * the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Finger travel for each pixel of header shown. */
    private static final float FRICTION = 2f;

    private final View mHeader;
    private final View mProgress;
    private final TextView mLabel;
    private final int mHeaderSize;
    private final int mTouchSlop;
    private final T mRefreshableView;
    /** Holds the refreshable view and, for adapter views, their empty view. */
    protected final FrameLayout mContainer;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mStart;
    private int mPull;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean horizontal = isHorizontal();
        setOrientation(horizontal ? HORIZONTAL : VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = LayoutInflater.from(context).inflate(horizontal ? R.layout.pull_to_refresh_header_horizontal
                : R.layout.pull_to_refresh_header_vertical, this, false);
        mProgress = mHeader.findViewById(R.id.pull_to_refresh_progress);
        mLabel = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
        // The layout gives the header its full size; it is shown only as far as it is pulled.
        mHeaderSize = horizontal ? mHeader.getLayoutParams().width : mHeader.getLayoutParams().height;
        addView(mHeader);
        showHeader(0);
        mRefreshableView = createRefreshableView(context, attrs);
        // The layout's id names this wrapper, not the view inside it.
        mRefreshableView.setId(NO_ID);
        mContainer = new FrameLayout(context);
        mContainer.addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mContainer, horizontal ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its start, so a pull opens the header. */
    protected abstract boolean isReadyForPull();

    /** Horizontal widgets are pulled from the left instead of from the top. */
    protected boolean isHorizontal() {
        return false;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /** The header is the only pull indicator here, so there is nothing further to show or hide. */
    public void setShowIndicator(boolean show) {
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mProgress.setVisibility(View.GONE);
        mLabel.setText(R.string.pull_to_refresh_pull_label);
        showHeader(0);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mContainer == null || child == mContainer) {
            super.addView(child, index, params);
        } else {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStart = position(ev);
            mBeingDragged = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfPulled(ev);
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Nothing inside took the touch (an empty list, say): follow the gesture from here.
            mStart = position(ev);
            mBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mBeingDragged || startDragIfPulled(ev)) {
                showHeader((int) Math.max(0, (position(ev) - mStart) / FRICTION));
                mLabel.setText(mPull >= mHeaderSize ? R.string.pull_to_refresh_release_label
                        : R.string.pull_to_refresh_pull_label);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mBeingDragged) {
                mBeingDragged = false;
                if (mPull >= mHeaderSize) {
                    startRefresh();
                } else {
                    showHeader(0);
                }
            }
            break;
        }
        return true;
    }

    private boolean startDragIfPulled(MotionEvent ev) {
        if (!mBeingDragged && position(ev) - mStart > mTouchSlop && isReadyForPull()) {
            mBeingDragged = true;
            mStart = position(ev);
        }
        return mBeingDragged;
    }

    private void startRefresh() {
        mRefreshing = true;
        showHeader(mHeaderSize);
        mProgress.setVisibility(View.VISIBLE);
        mLabel.setText(R.string.pull_to_refresh_refreshing_label);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private float position(MotionEvent ev) {
        return isHorizontal() ? ev.getX() : ev.getY();
    }

    private void showHeader(int size) {
        mPull = size;
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        if (isHorizontal()) {
            lp.width = size;
        } else {
            lp.height = size;
        }
        mHeader.setLayoutParams(lp);
    }
}
