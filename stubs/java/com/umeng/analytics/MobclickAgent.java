// Stand-in for the Umeng analytics SDK's MobclickAgent (not served by any registry): it keeps the
// setting it is told; nothing is sent anywhere.
package com.umeng.analytics;

public class MobclickAgent {

	private static boolean sActivityDurationTrack = true;

	public static void openActivityDurationTrack(boolean track) {
		sActivityDurationTrack = track;
	}
}
