/*
 * Gson model of a sub-category with an int id and a name, which has setters as well as getters.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * Sub-category of a creation category.
 */
public class JSCreationSubd implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is 0 when the JSON has no id and nothing has set one.
	 */
	private int id;

	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * These setters let code build or change a sub-category instead of only reading one from JSON.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
