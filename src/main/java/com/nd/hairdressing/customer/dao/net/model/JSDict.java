package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * Dictionary entry (a job, a service kind, a title): id and name.
 */
public class JSDict implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;

	private long id;

	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
