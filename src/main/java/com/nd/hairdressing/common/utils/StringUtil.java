package com.nd.hairdressing.common.utils;

import java.text.DecimalFormat;

public class StringUtil {

	/**
	 * At most two decimals and no trailing zeros: 10.0 gives "10", 9.5 gives "9.5".
	 */
	public static String formatMoney(double money) {
		return new DecimalFormat("0.##").format(money);
	}
}
