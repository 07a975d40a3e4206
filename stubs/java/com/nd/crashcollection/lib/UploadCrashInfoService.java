// Stand-in for the crash-collection library's UploadCrashInfoService: there is no crash server,
// so it only keeps the app code, which CrashHandler writes into the crash log.
package com.nd.crashcollection.lib;

public class UploadCrashInfoService {

	private static int sAppCode;

	public static void setAppCode(int appCode) {
		sAppCode = appCode;
	}

	static int getAppCode() {
		return sAppCode;
	}
}
