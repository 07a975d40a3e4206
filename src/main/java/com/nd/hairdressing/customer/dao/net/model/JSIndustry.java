/*
 * Gson model that carries only an industry's id.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * Industry of a brand.
 */
public class JSIndustry implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;

	/**
	 * Gson sets this from the JSON id, and it stays 0 when the id is missing.
	 */
	private long id;

	public long getId() {
		return id;
	}
}
