/*
 * Turns a stored photo reference into a sized image URL and hands it to ImageLoaderTool for
 * display; it also reads or clears the image loader's disk cache. Each display method picks a size
 * before passing the URL on: 300 for round pictures, 200 for head pictures and 500 for plain
 * pictures. All sizing therefore runs through getFullUrlWithSize.
 */
package com.nd.hairdressing.customer.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.hairdressing.common.tools.ImageLoaderTool;
import com.nd.hairdressing.customer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class ImageLoaderUtil {
    public static void displayRoundPic(String url, ImageView iv) {
        url = getFullUrlWithSize(url, 300);
        ImageLoaderTool.displayRoundPic(url, iv);
    }

    public static void displayHeadPic(String url, ImageView iv) {
        url = getFullUrlSmall(url);
        ImageLoaderTool.displayRoundPic(url, iv, 100, true, 0, R.drawable.icon_shop_default, R.drawable.icon_shop_default);
    }

    public static void displayPic(String url, ImageView iv) {
        url = getFullUrlWithSize(url, 500);
        ImageLoaderTool.displayPic(url, iv, true, 0, R.drawable.img_down_fail, R.drawable.img_down_fail);
    }

    public static void displayPicNormal(String url, ImageView iv) {
        url = getFullUrlWithSize(url, 500);
        ImageLoaderTool.displayPic(url, iv);
    }

    /**
     * Null or empty input comes back unchanged. A value without "http" is treated as a photo id
     * and built by UrlUtil, so "abc" with 300 gives SERVER_URL plus "/photos/abc_300.jpg". A full
     * URL gets the size inserted before its extension, so one ending in "/pic.png" ends in
     * "/pic_300.png". If the last dot comes before the last slash, there is no extension and the
     * URL is left as is.
     */
    public static String getFullUrlWithSize(String url, int size) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("http")) {
                url = UrlUtil.getPhotoUrl(url, size);
            } else {
                int dotIndex = url.lastIndexOf(".");
                if (dotIndex > url.lastIndexOf("/")) {
                    String postfix = url.substring(dotIndex, url.length());
                    url = url.replace(postfix, "_"+size+postfix);
                }
            }
        }
        return url;
    }

    public static String getFullUrlSmall(String photo) {
        return getFullUrlWithSize(photo, 200);
    }

    public static void clearDeskCache() {
        ImageLoader.getInstance().getDiskCache().clear();
    }

    /**
     * Sums only the top-level entries of the cache directory, without descending into
     * subdirectories. A null listing, from a missing or unreadable directory, yields 0.
     */
    public static long getDiskCacheSize() {
        long cacheSize = 0l;
        File cacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
        File[] files = cacheDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                cacheSize += file.length();
            }
        }
        return cacheSize;
    }
}
