package im.momo.service.pushable.utils.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtil {
	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * True when a network is active and connected; a null context reads as offline.
	 */
	public static boolean isConnected(Context context) {
		if (context == null) {
			return false;
		}
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * The type name of the connected network ("WIFI", "MOBILE"...), or null when offline.
	 */
	public static String getActiveNetWorkName(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return (info != null && info.isConnected()) ? info.getTypeName() : null;
	}
}
