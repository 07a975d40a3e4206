package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * A service of a salon that can be booked.
 */
public class JSOrderProject implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;

	private long id;

	private String name;

	/**
	 * Kept as sent, so the list shows it with the server's decimals.
	 */
	private String price;

	/**
	 * Kind the service is listed under; null when the key is missing.
	 */
	@SerializedName("service_kind")
	private JSDict serviceKind;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public JSDict getServiceKind() {
		return serviceKind;
	}
}
