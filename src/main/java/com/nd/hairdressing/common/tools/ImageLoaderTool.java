package com.nd.hairdressing.common.tools;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Loads pictures through Universal Image Loader. In the long forms, cache keeps the picture in
 * memory and on disk, and emptyRes, stubRes and failRes are shown for an empty url, while loading
 * and on failure (0 shows nothing).
 */
public class ImageLoaderTool {
	private static final int DEFAULT_ROUND_RADIUS = 100;
	private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

	/**
	 * Must run once before any display call; BaseApplication does it on start.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context.getApplicationContext())
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(DISK_CACHE_SIZE)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	public static void displayPic(String url, ImageView imageView) {
		displayPic(url, imageView, true, 0, 0, 0);
	}

	public static void displayPic(String url, ImageView imageView, boolean cache,
			int emptyRes, int stubRes, int failRes) {
		ImageLoader.getInstance().displayImage(url, imageView,
				getOptions(cache, emptyRes, stubRes, failRes).build());
	}

	public static void displayRoundPic(String url, ImageView imageView) {
		displayRoundPic(url, imageView, DEFAULT_ROUND_RADIUS, true, 0, 0, 0);
	}

	public static void displayRoundPic(String url, ImageView imageView, int radius,
			boolean cache, int emptyRes, int stubRes, int failRes) {
		ImageLoader.getInstance().displayImage(url, imageView,
				getOptions(cache, emptyRes, stubRes, failRes)
						.displayer(new RoundedBitmapDisplayer(radius)).build());
	}

	private static DisplayImageOptions.Builder getOptions(boolean cache, int emptyRes,
			int stubRes, int failRes) {
		return new DisplayImageOptions.Builder().cacheInMemory(cache).cacheOnDisk(cache)
				.showImageForEmptyUri(emptyRes).showImageOnLoading(stubRes)
				.showImageOnFail(failRes);
	}
}
