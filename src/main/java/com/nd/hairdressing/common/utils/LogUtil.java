package com.nd.hairdressing.common.utils;

import android.os.SystemClock;
import android.util.Log;

import com.nd.hairdressing.common.GlobalSetting;

/**
 * Logs only at levels at or above GlobalSetting.sLogLevel.
 */
public class LogUtil {
	private static final String TAG = "Hairdressing";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (GlobalSetting.sLogLevel <= Log.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (GlobalSetting.sLogLevel <= Log.ERROR) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (GlobalSetting.sLogLevel <= Log.WARN) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	/**
	 * Traces the steps of one object's life: each marker is logged at verbose level with the
	 * thread it ran on and the time since this log was made.
	 */
	public static class MarkerLog {
		private final String mName;
		private final long mStartTime = SystemClock.elapsedRealtime();

		public MarkerLog(String name) {
			mName = name;
		}

		public void add(String marker, long threadId) {
			if (GlobalSetting.sLogLevel <= Log.VERBOSE) {
				Log.v(TAG, mName + " +" + (SystemClock.elapsedRealtime() - mStartTime)
						+ "ms [" + threadId + "] " + marker);
			}
		}
	}
}
