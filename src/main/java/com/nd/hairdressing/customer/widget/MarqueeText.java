/*
 * A TextView that always reports itself focused, so a marquee set on it keeps scrolling even when
 * another view holds focus.
 */
package com.nd.hairdressing.customer.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView {

	public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeText(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	/**
	 * Does not call super, so focus changes are ignored and losing focus cannot stop the marquee.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
	}
}
