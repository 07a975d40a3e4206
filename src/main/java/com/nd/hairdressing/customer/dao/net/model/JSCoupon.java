/*
 * Pairs a coupon's own id with the JSCouponKind object that describes it. Both are filled by Gson
 * from nested JSON.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSCoupon implements BaseType, UnMixable {

	private static final long serialVersionUID = -6875796042497006025L;
	private long id;
	/**
	 * Left null when the JSON has no kind object, so callers must check it before reading start or
	 * end times.
	 */
	private JSCouponKind kind;

	public long getId() {
		return id;
	}

	public JSCouponKind getKind() {
		return kind;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setKind(JSCouponKind kind) {
		this.kind = kind;
	}
	
}
