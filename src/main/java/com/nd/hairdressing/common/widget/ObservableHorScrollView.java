/*
 * Tells an optional listener about each horizontal scroll change once the view has handled it.
 */
package com.nd.hairdressing.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its scrolling to one listener.
 */
public class ObservableHorScrollView extends HorizontalScrollView {
	/**
	 * This is null until a listener is set, and only the most recently set listener is told.
	 */
	private ScrollViewListener mScrollViewListener;

	public ObservableHorScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		mScrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The super call runs first, so the view finishes its own scroll handling before the
		// listener hears of it.
		super.onScrollChanged(x, y, oldx, oldy);
		// With no listener, scrolling goes on without notice.
		if (null != mScrollViewListener) {
			mScrollViewListener.onScrollChanged(x, y, oldx, oldy);
		}
	}
}
