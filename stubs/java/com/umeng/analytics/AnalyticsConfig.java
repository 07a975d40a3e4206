// Stand-in for the Umeng analytics SDK's AnalyticsConfig (not served by any registry): it keeps the
// channel it is told; nothing is sent anywhere.
package com.umeng.analytics;

public class AnalyticsConfig {

	private static String sChannel;

	public static void setChannel(String channel) {
		sChannel = channel;
	}
}
