/*
 * A ScrollView that intercepts a touch gesture only when it is mostly vertical, leaving horizontal
 * swipes to its children. The gesture detector's listener sets a shared flag that stays false once
 * a horizontal scroll is seen. onInterceptTouchEvent sets it back to true on ACTION_UP for the
 * next gesture.
 */
package com.nd.hairdressing.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class PagerScrollView extends ScrollView {
	private boolean canScroll = true;
	
	private GestureDetector mGestureDetector = new GestureDetector(
			new YScrollDetector());
	View.OnTouchListener mGestureListener;


	public PagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean tag;
		if( ev.getAction() == MotionEvent.ACTION_UP ){
			canScroll = true ;
		}
		// Interception needs both the ScrollView's own decision and a vertical-enough scroll
		// reported by the detector.
		tag = super.onInterceptTouchEvent(ev)
				&& mGestureDetector.onTouchEvent(ev);
		
		return tag;
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (canScroll) {
				// Ties count as vertical. distanceX 10 with distanceY 4 turns the flag off, and it
				// is not re-checked until the finger lifts.
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false; 
				}

			}
			return canScroll;

		}
	}
}
