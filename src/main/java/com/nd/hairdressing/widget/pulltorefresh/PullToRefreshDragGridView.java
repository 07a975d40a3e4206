/*
 * Pull-to-refresh wrapper whose refreshable view is a DragGridView; pull readiness and the empty
 * view come from PullToRefreshAdapterViewBase.
 */
package com.nd.hairdressing.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.nd.hairdressing.widget.draggablegridview.DragGridView;

public class PullToRefreshDragGridView extends PullToRefreshAdapterViewBase<DragGridView> {

    public PullToRefreshDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected DragGridView createRefreshableView(Context context, AttributeSet attrs) {
        // Gets the wrapper's layout attributes; the base constructor then clears its id.
        return new DragGridView(context, attrs);
    }
}
