package com.nd.hairdressing.common.tools;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorArtTest {

	/** The edge's most frequent color decides: a light edge with a few dark pixels reads as light. */
	@Test
	public void mostFrequentEdgeColorDecides() {
		Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(250, 240, 160));
		for (int y = 0; y < 3; y++) {
			bitmap.setPixel(10, y, Color.rgb(20, 30, 90));
		}
		assertFalse(new ColorArt(bitmap, 10, 20, 0, 10).isDarkColor());
	}
}
