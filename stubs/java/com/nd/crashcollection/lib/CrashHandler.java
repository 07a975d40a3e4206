// Stand-in for the crash-collection library's CrashHandler: when enabled it becomes the default
// uncaught-exception handler, logs the crash with the app's tip, lets the app act before exit
// (beforeExitSoft) and then hands the exception on to the handler installed before it (the
// platform's, which ends the process).
package com.nd.crashcollection.lib;

import android.content.Context;
import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler sInstance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private NDUncaughtExceptionHandler mHandler;

	public interface NDUncaughtExceptionHandler {
		void beforeExitSoft();

		String getTipMsgForException();
	}

	public static synchronized CrashHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CrashHandler();
		}
		return sInstance;
	}

	public void init(Context context, boolean enabled, NDUncaughtExceptionHandler handler) {
		mHandler = handler;
		if (enabled && Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (mHandler != null) {
			Log.e(TAG, "app " + UploadCrashInfoService.getAppCode() + ": "
					+ mHandler.getTipMsgForException(), ex);
			mHandler.beforeExitSoft();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
