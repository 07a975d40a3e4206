/*
 * Wraps a page of enabled cards: a data list plus a total. Gson maps both by their field names.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

import java.util.List;

public class JSEnableCards implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;

	/**
	 * Taken from the server as sent. It is kept apart from data.size(), which can differ, for
	 * example for a partial page.
	 */
	private int total;
	private List<JSEnableCard> data;

	public int getTotal() {
		return total;
	}
	public List<JSEnableCard> getData() {
		return data;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
	public void setData(List<JSEnableCard> data) {
		this.data = data;
	}
	
}
