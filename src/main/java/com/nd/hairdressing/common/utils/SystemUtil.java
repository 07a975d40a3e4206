/*
 * Static helpers that ask the system, through a Context, whether this app's process is in the
 * foreground, what a manifest meta-data value is, and what the Wi-Fi MAC address is. Each call
 * queries afresh and keeps no state.
 */
package com.nd.hairdressing.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import java.util.List;

public class SystemUtil {

	/**
	 * True unless this app's process is the one in the foreground.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// This list may be null, in which case the loop is skipped and the method answers true.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Only the process named exactly after the package counts.
				if (process.processName.equals(context.getPackageName())) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// If no process matched, or there was no list, the app is treated as being in the
		// background.
		return true;
	}

	/**
	 * The manifest's application meta-data under key, as text; null when absent.
	 */
	public static String getMetaDataValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// The null check comes first because String.valueOf on a missing value would give the
			// text "null" instead of null.
			if (metaData != null && metaData.get(key) != null) {
				// Values that are not strings come back as text; for example, an integer meta-data
				// of 5 gives "5".
				return String.valueOf(metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A package that cannot be found is logged, and the method falls through to return
			// null.
			LogUtil.e(e.toString());
		}
		return null;
	}

	/**
	 * The Wi-Fi MAC address; null when Wi-Fi gives none.
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		// With no Wi-Fi service or no connection info, the result is null.
		return info == null ? null : info.getMacAddress();
	}
}
