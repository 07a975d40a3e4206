/*
 * False for null or the empty string; a string of spaces counts as not empty.
 */
package im.momo.service.pushable.utils;

public class StringUtil {
	public static boolean isNotEmptyString(String s) {
		return s != null && s.length() > 0;
	}
}
