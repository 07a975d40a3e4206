package com.nd.hairdressing.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Patterns are SimpleDateFormat patterns in the device's locale and time zone.
 */
public class TimeUtil {

	public static String converTimeToString(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	public static Date converStringToTime(String time, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(time);
	}
}
