package com.nd.hairdressing.common.widget;

/**
 * Told each time an observable scroll view scrolls, with the new and old scroll offsets.
 */
public interface ScrollViewListener {
	void onScrollChanged(int x, int y, int oldx, int oldy);
}
