package com.nd.hairdressing.widget.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.nd.hairdressing.widget.R;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshBase;

/** Pulled from the left while the first page shows. */
public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fragment pages are added to the pager by its id, so the pager needs one of its own.
        getRefreshableView().setId(R.id.viewpager);
    }

    @Override
    protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
        return new ViewPager(context, attrs);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }

    @Override
    protected boolean isReadyForPull() {
        return getRefreshableView().getCurrentItem() == 0;
    }
}
