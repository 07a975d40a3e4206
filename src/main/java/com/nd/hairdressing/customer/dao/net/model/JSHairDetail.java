/*
 * Gson model holding only the name of one hair property, read through getName.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * One property of a customer's hair.
 */
public class JSHairDetail implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is null when the JSON has no name field.
	 */
	private String name;

	public String getName() {
		return name;
	}
}
