/*
 * Wraps a list of JSOrder with a total; data starts as an empty list and total is stored
 * separately, so it need not match data.size().
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

import java.util.ArrayList;
import java.util.List;

public class JSOrders implements UnMixable, BaseType {
	
	/* 不删，反序列化用 */	
	private static final long serialVersionUID = -6225143296917644002L;
	
	private List<JSOrder> data = new ArrayList<JSOrder>();
	
	private int total;

	public List<JSOrder> getData() {
		return data;
	}

	public int getTotal() {
		return total;
	}

	public void setData(List<JSOrder> data) {
		this.data = data;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
}
