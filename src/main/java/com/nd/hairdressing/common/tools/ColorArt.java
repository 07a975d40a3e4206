/*
 * Decides whether a region of a bitmap is dark. The constructor crops the region into its own
 * bitmap. isDarkColor takes the most frequent color in the crop's left pixel column, swapping a
 * near-black or near-white winner for a frequent colored one, and compares its luminance with one
 * half. The crop is recycled after that call, so each instance answers once.
 */
package com.nd.hairdressing.common.tools;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class ColorArt {
	private final Bitmap mBitmap;
	private final double COLOR_THRESHOLD_MINIMUM_PERCENTAGE = 0.01;
	private final double EDGE_COLOR_DISCARD_THRESHOLD = 0.3;

	public ColorArt(Bitmap bmp, int left, int right, int top, int bottom) {
		// Width is right - left and height is bottom - top, so left 10 and right 50 give 40
		// pixels; the rectangle must lie inside bmp or createBitmap throws.
		mBitmap = Bitmap.createBitmap(bmp, left, top, right - left, bottom - top);
	}

	private int findEdgeColor() {
		int height = mBitmap.getHeight();
		int width = mBitmap.getWidth();
		final HashBag<Integer> countedColors = new HashBag<Integer>();
		// Only pixels in the left column (x == 0) are tallied, so a crop 100 pixels high yields
		// 100 counts.
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				if (x == 0) {
					countedColors.add(mBitmap.getPixel(x, y));
				}
			}
		}

		ArrayList<CountedColor> sortedColors = new ArrayList<CountedColor>();
		// The minimum count is 1% of the height, truncated: a height of 250 gives 2, while any
		// height under 100 gives 0 and keeps every color.
		int imageColors = (int) (height * COLOR_THRESHOLD_MINIMUM_PERCENTAGE);
		Iterator<Integer> iterator = countedColors.iterator();
		while (iterator.hasNext()) {
			Integer color = iterator.next();
			int colorCount = countedColors.getCount(color);
			if (colorCount >= imageColors) {
				sortedColors
						.add(new CountedColor(color.intValue(), colorCount));
			}
		}
		// Most frequent first, so index 0 is the edge color and the 30% rule below compares with it.
		Collections.sort(sortedColors, Collections.reverseOrder());

		// Used when the list is empty: -0x1000000 is 0xFF000000, opaque black, which isDarkColor
		// reports as dark.
		int proposedEdgeColor = -0x1000000;
		if (sortedColors.size() > 0) {
			CountedColor edgeColor = sortedColors.get(0);
			proposedEdgeColor = edgeColor.getColor();

			// The walk keeps going while each next color has over 30% of the leader's count and
			// takes the first one that is not black or white. Example: with white 100 and red 40
			// the ratio is 0.4, so red wins; with red 20 the ratio 0.2 ends the walk and white
			// stays.
			if (edgeColor.isBlackOrWhite()) {
				for (int i = 1; i < sortedColors.size(); i++) {
					CountedColor nextProposedEdgeColor = sortedColors.get(i);

					if ((double) nextProposedEdgeColor.getCount()
							/ (double) edgeColor.getCount() > EDGE_COLOR_DISCARD_THRESHOLD) {

						if (!nextProposedEdgeColor.isBlackOrWhite()) {
							proposedEdgeColor = nextProposedEdgeColor
									.getColor();
							break;
						}
					} else {

						break;
					}
				}
			}
		}

		return proposedEdgeColor;
	}

	public boolean isDarkColor() {
		try {
			int edgeColor = findEdgeColor();
			double r = Color.red(edgeColor) / 255.0;
			double g = Color.green(edgeColor) / 255.0;
			double b = Color.blue(edgeColor) / 255.0;
			// Relative luminance with the Rec. 709 weights on channels scaled to 0..1; below 0.5
			// counts as dark, so pure green (0.7152) is light and pure red (0.2126) is dark.
			return 0.2126 * r + 0.7152 * g + 0.0722 * b < 0.5;

		} finally {

			// Runs even when findEdgeColor throws, and any error from recycle is ignored.
			try {
				if (mBitmap != null && !mBitmap.isRecycled()) {
					mBitmap.recycle();
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Counts occurrences per key in a HashMap; an absent key counts as 0, and iteration walks the
	 * distinct keys.
	 */
	public class HashBag<K> extends HashMap<K, Integer> {

		private static final long serialVersionUID = -7077851892626960826L;

		public void add(K k) {
			if (get(k) == null) {
				put(k, 1);
			} else {
				put(k, (get(k) + 1));
			}
		}

		public int getCount(K k) {
			return get(k) == null ? 0 : get(k);
		}

		public Iterator<K> iterator() {
			return keySet().iterator();
		}
	}

	private class CountedColor implements Comparable<CountedColor> {
		private final int mColor;
		private final int mCount;

		public CountedColor(int color, int count) {
			this.mColor = color;
			this.mCount = count;
		}

		@Override
		public int compareTo(CountedColor another) {
			// Ascending by count only; equal counts compare as 0, so the stable sort leaves ties
			// in the map's iteration order.
			return this.getCount() < another.getCount() ? -1 : (this.getCount() == another
					.getCount() ? 0 : 1);
		}

		public int getColor() {
			return mColor;
		}

		public int getCount() {
			return mCount;
		}

		/**
		 * Near white means every channel is at least 233 of 255, and near black means every
		 * channel is at most 22; mixed colors such as bright red are neither.
		 */
		public boolean isBlackOrWhite() {
			double r = Color.red(mColor) / 255.0;
			double g = Color.green(mColor) / 255.0;
			double b = Color.blue(mColor) / 255.0;

			return r > 0.91 && g > 0.91 && b > 0.91 || r < 0.09 && g < 0.09
					&& b < 0.09;
		}

	}
}
