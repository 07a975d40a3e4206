/*
 * Model for one product of a transaction that exposes only its name, through a getter with no
 * setter.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * Product of a transaction.
 */
public class JSProduct implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}
}
