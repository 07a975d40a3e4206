package com.nd.hairdressing.common.utils;

import java.util.regex.Pattern;

public class ValidateUtil {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * An 11-digit mainland mobile number starting 13 to 19.
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
