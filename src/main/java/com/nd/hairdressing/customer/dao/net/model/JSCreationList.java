package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;

import java.util.List;

public class JSCreationList implements BaseType {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The JSON key data holds the items, and creationList is null if data is absent. total is read
	 * separately and is not derived from this list's size.
	 */
	@SerializedName("data")
	private List<JSCreation> creationList;
	
	@SerializedName("total")
	private int total;
	
	/**
	 * @return the creationList
	 */
	public List<JSCreation> getCreationList() {
		return creationList;
	}
	
	/**
	 * @param creationList the creationList to set
	 */
	public void setCreationList(List<JSCreation> creationList) {
		this.creationList = creationList;
	}
	
	/**
	 * @return the total
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * @param total the total to set
	 */
	public void setTotal(int total) {
		this.total = total;
	}
	
	
}
