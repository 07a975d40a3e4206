/*
 * Gson model of a recommended friend, whose avatar and name can only be read.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * Friend a customer recommended.
 */
public class JSCardCustomer implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;

	/**
	 * This holds the avatar value as the server sends it, and it is null when the JSON lacks it.
	 */
	private String avatar;

	private String name;

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}
}
