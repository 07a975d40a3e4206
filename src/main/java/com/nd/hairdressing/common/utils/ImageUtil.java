package com.nd.hairdressing.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {
	private static final int BLUR_SCALE = 4;
	private static final int BLUR_RADIUS = 6;

	/**
	 * The whole picture at full size; null when the file can't be decoded.
	 */
	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * A copy shrunk by a power of two while it stays at least width x height.
	 */
	public static Bitmap getBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * A blurred copy at a quarter of the size: a box blur run across the rows, then the columns.
	 */
	public static Bitmap fastBlur(Bitmap bitmap) {
		int w = Math.max(1, bitmap.getWidth() / BLUR_SCALE);
		int h = Math.max(1, bitmap.getHeight() / BLUR_SCALE);
		Bitmap result = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(
				Bitmap.Config.ARGB_8888, true);
		int[] pixels = new int[w * h];
		int[] turned = new int[w * h];
		result.getPixels(pixels, 0, w, 0, 0, w, h);
		blurRows(pixels, turned, w, h);
		blurRows(turned, pixels, h, w);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * Averages each pixel with BLUR_RADIUS neighbours on each side of its row (edges repeat) and
	 * writes the rows of in as the columns of out.
	 */
	private static void blurRows(int[] in, int[] out, int w, int h) {
		int div = BLUR_RADIUS * 2 + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int[] sum = new int[4];
			for (int i = -BLUR_RADIUS; i <= BLUR_RADIUS; i++) {
				addPixel(sum, in[row + Math.min(Math.max(i, 0), w - 1)], 1);
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16
						| (sum[2] / div) << 8 | sum[3] / div;
				addPixel(sum, in[row + Math.min(x + BLUR_RADIUS + 1, w - 1)], 1);
				addPixel(sum, in[row + Math.max(x - BLUR_RADIUS, 0)], -1);
			}
		}
	}

	private static void addPixel(int[] sum, int pixel, int sign) {
		sum[0] += sign * (pixel >>> 24);
		sum[1] += sign * ((pixel >> 16) & 0xff);
		sum[2] += sign * ((pixel >> 8) & 0xff);
		sum[3] += sign * (pixel & 0xff);
	}
}
