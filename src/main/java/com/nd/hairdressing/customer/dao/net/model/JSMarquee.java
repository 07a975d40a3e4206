package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * Marquee line of the card screen: its text and the activity page it opens.
 */
public class JSMarquee implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;

	private String desc;

	private String url;

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}
}
