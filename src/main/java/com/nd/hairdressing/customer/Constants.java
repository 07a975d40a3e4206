package com.nd.hairdressing.customer;

import android.os.Environment;

/**
 * App-wide settings. Every host the app calls is set here; all of them point at the replacement
 * server on this machine (stubs/server). The host settings are read at each call, so a test or a
 * run can point them at another port before it starts.
 */
public class Constants {

    /**
     * Host of the replacement server: REST API, photos, web pages and chat API on HTTP_PORT, push
     * on PUSH_PORT.
     */
    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 18080;

    /**
     * Base of the REST API, without a trailing slash; every RequestUrls path starts with "/".
     */
    public static String SERVER_URL = "http://" + HOST + ":" + HTTP_PORT;

    /**
     * Base of the web pages (about, help, card pages).
     */
    public static String WEB_HOST = SERVER_URL;

    /**
     * Card web pages: the first %s is the web_version meta-data, the second a page of R.array.htmls.
     */
    public static String CARD_WEB_HOST = WEB_HOST + "/backend/cwebapp/%s/view/%s";

    /**
     * Push server (SMSP frames over TCP).
     */
    public static String PUSH_HOST = HOST;
    public static int PUSH_PORT = 18081;

    /**
     * Base of the chat REST API.
     */
    public static String CHAT_API_URL = SERVER_URL;

    /**
     * Base of the sonic calibration calls.
     */
    public static String SONIC_API_URL = SERVER_URL;

    /**
     * Image filter server handed to LibNDFilterCloud.ifxStart.
     */
    public static String FILTER_HOST = HOST;
    public static int FILTER_PORT = HTTP_PORT;

    /**
     * Identifies this app to the REST API and is the push app key.
     */
    public static final String CLIENT_KEY = "hairdressing_customer";
    public static final String CLIENT_ID = "hairdressing_customer_android";
    public static final int ANDROID_PLATFORM = 2;

    /**
     * Folders for taken pictures and recorded marks; both end with "/" because callers append
     * file names directly.
     */
    private static final String HAIR_DIR = Environment.getExternalStorageDirectory().getPath()
            + "/hairdressing/";
    public static final String HAIR_DIR_PIC = HAIR_DIR + "pic/";
    public static final String HAIR_DIR_VOICE = HAIR_DIR + "voice/";
}
