package com.nd.hairdressing.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

public class WidgetUtil {

	public static class Size {
		public int width;
		public int height;
	}

	/**
	 * In pixels, as the screen is held now.
	 */
	public static Size getScreenSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Size size = new Size();
		size.width = metrics.widthPixels;
		size.height = metrics.heightPixels;
		return size;
	}

	/**
	 * Measures the view unconstrained, so it can be placed before a layout pass.
	 */
	public static Size measureView(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		Size size = new Size();
		size.width = view.getMeasuredWidth();
		size.height = view.getMeasuredHeight();
		return size;
	}
}
