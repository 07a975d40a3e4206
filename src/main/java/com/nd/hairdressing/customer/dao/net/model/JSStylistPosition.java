/*
 * Read-only model of a stylist's position, holding an id, a name and a title entry of type JSDict,
 * each exposed only through a getter.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * A position a stylist holds, with its title.
 */
public class JSStylistPosition implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;

	private long id;

	private String name;

	private JSDict title;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public JSDict getTitle() {
		return title;
	}
}
