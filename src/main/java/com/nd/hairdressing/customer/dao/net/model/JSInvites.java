/*
 * Wraps a page of JSInvite items with a total count; data starts as an empty list and total is set
 * independently, so it need not equal data.size().
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

import java.util.ArrayList;
import java.util.List;

public class JSInvites implements BaseType, UnMixable {
	
	private List<JSInvite> data = new ArrayList<JSInvite>();
	
	private int total;

	public List<JSInvite> getData() {
		return data;
	}

	public int getTotal() {
		return total;
	}

	public void setData(List<JSInvite> data) {
		this.data = data;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
