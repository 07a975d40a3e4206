package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * Points: num is what a booking at the salon costs, total what the customer holds.
 */
public class JSBaseScore implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;

	private int num;

	private int total;

	public int getNum() {
		return num;
	}

	public int getTotal() {
		return total;
	}
}
