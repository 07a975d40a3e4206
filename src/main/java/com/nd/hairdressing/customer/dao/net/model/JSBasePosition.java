/*
 * Gson model of a position, with an id and a name that can only be read.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * Position (stylist type) a salon books by.
 */
public class JSBasePosition implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;

	/**
	 * Gson fills this from the JSON field of the same name, and it stays 0 when that field is
	 * absent.
	 */
	private long id;

	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
