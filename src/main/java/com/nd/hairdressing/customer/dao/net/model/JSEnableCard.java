/*
 * Pairs an enabled card's id with the JSBasedCardKind that describes it. Both are filled by Gson,
 * and kind is null when the JSON lacks it.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSEnableCard implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;

	private long id;
	private JSBasedCardKind kind;

	public long getId() {
		return id;
	}
	public JSBasedCardKind getKind() {
		return kind;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setKind(JSBasedCardKind kind) {
		this.kind = kind;
	}
	
}
