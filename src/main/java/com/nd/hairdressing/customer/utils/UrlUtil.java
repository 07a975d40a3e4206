/*
 * Builds photo URLs under the server's /photos path from a photo id, optionally with a size suffix
 * before the .jpg extension.
 */
package com.nd.hairdressing.customer.utils;

import com.nd.hairdressing.customer.Constants;

public class UrlUtil {
    public static String getPhotoUrl(String params) {
        return String.format("%s/photos/%s.jpg", Constants.SERVER_URL, params);
    }

    /**
     * For example, "abc" with 200 gives SERVER_URL plus "/photos/abc_200.jpg".
     */
    public static String getPhotoUrl(String params, int size) {
        return String.format("%s/photos/%s_%d.jpg", Constants.SERVER_URL, params, size);
    }

    public static String getSmallPhotoUrl(String params) {
        return getPhotoUrl(params, 200);
    }
}
