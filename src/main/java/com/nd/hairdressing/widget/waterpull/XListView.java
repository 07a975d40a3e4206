/*
 * Extends ListView with a pull-down header and a load-more footer that report to the owner's
 * IXListViewListener. Releasing a fully opened header calls onRefresh and keeps it open until
 * stopRefresh. Scrolling to the end and tapping the footer both go through startLoadMore, which
 * calls onLoadMore once until stopLoadMore. No pull moves the header during a refresh, and no load
 * starts during a refresh or another load.
 */
package com.nd.hairdressing.widget.waterpull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hairdressing.widget.R;

/**
 * A list with a header that a pull down from the top opens (released once fully shown, it asks
 * for a refresh) and a footer that asks for more when the list is scrolled to its end or the
 * footer is tapped, while loading more is enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Finger travel for each pixel of header shown. */
    private static final float FRICTION = 1.8f;

    private final View mHeaderContent;
    private final TextView mHeaderHint;
    private final View mHeaderProgress;
    private final int mHeaderSize;
    private final View mFooterContent;
    private final View mFooterHint;
    private final View mFooterProgress;
    private IXListViewListener mListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mPullLoad;
    /**
     * Raw y of the last event seen, or -1 when no touch is being followed.
     */
    private float mLastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View header = inflate(context, R.layout.xlistview_header, null);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
        // The layout gives the header its full height; it shows only as far as it is pulled.
        mHeaderSize = mHeaderContent.getLayoutParams().height;
        // Collapsed at start, so mHeaderSize must be read from the layout before this call.
        setHeaderHeight(0);
        // Non-selectable header row; it still takes adapter position 0, so data rows start at 1.
        addHeaderView(header, null, false);

        View footer = inflate(context, R.layout.xlistview_footer, null);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterHint = footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // Loading more is off until the owner enables it, which also shows the footer.
        setPullLoadEnable(false);
        // The list is its own scroll listener; another setOnScrollListener call would replace it
        // and stop scroll-triggered loading.
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoad = enable;
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeaderProgress.setVisibility(GONE);
        mHeaderHint.setText(R.string.xlistview_header_hint_normal);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterProgress.setVisibility(GONE);
        mFooterHint.setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int shown = mHeaderContent.getLayoutParams().height;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // The down may have gone to a row, so the first move can be the first event seen.
            float dy = mLastY < 0 ? 0 : ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // The header follows the finger only with row 0 visible and the header either already
            // open or pulled downward, so an upward move shrinks an open header.
            if (!mRefreshing && getFirstVisiblePosition() == 0 && (shown > 0 || dy > 0)) {
                // Example: shown 40 and dy 18 give 40 + 18 / 1.8 = 50; the size never goes below
                // zero.
                int size = Math.max(0, (int) (shown + dy / FRICTION));
                setHeaderHeight(size);
                mHeaderHint.setText(size >= mHeaderSize ? R.string.xlistview_header_hint_ready
                        : R.string.xlistview_header_hint_normal);
                // Keeps the list at its top while the header is resized, and returning true stops
                // the list from scrolling with the finger.
                setSelection(0);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLastY = -1;
            // A release with any header showing either opens it to full size and refreshes, or
            // collapses it.
            if (!mRefreshing && shown > 0) {
                if (shown >= mHeaderSize) {
                    startRefresh();
                } else {
                    setHeaderHeight(0);
                }
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With one header and one footer, a total of 2 means no data rows, so nothing loads on an
        // empty list.
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        // Fires on every scroll at the end, e.g. first 8 plus 5 visible reaching total 13;
        // startLoadMore's guards keep it to one call.
        if (hasRows && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        setHeaderHeight(mHeaderSize);
        mHeaderProgress.setVisibility(VISIBLE);
        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mPullLoad || mLoading || mRefreshing || mListener == null) {
            return;
        }
        mLoading = true;
        mFooterHint.setVisibility(GONE);
        mFooterProgress.setVisibility(VISIBLE);
        mListener.onLoadMore();
    }

    private void setHeaderHeight(int height) {
        // Only the content's height changes; the header row itself stays in the list.
        mHeaderContent.getLayoutParams().height = height;
        mHeaderContent.requestLayout();
    }
}
