/*
 * Wraps a like flag string from the server and exposes it as a boolean through isLike.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSGoodsLike implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;
	
	private String flag;
	
	/**
	 * @return the flag
	 */
	public String getFlag() {
		return flag;
	}

	public boolean isLike() {
		// Calling equals on the literal makes a null flag return false. Only the exact,
		// case-sensitive string "gen" counts as liked.
		return "gen".equals(flag);
	}
	
	/**
	 * @param flag the flag to set
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}

}
