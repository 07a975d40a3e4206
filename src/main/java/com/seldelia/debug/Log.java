package com.seldelia.debug;

/**
 * The engine's log: writes to android.util.Log only while debugging is switched on.
 */
public class Log {
	private static boolean debuggable = false;

	public static void setDebuggable(boolean debuggable) {
		Log.debuggable = debuggable;
	}

	public static void d(String tag, String msg) {
		if (debuggable) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (debuggable) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}
}
