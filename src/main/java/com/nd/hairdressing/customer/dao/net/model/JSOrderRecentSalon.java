/*
 * Holds one recently booked salon entry: the nested JSSalon plus an id and two timestamps, bound
 * to JSON keys by Gson.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * 最近约过的SALON
 */
public class JSOrderRecentSalon implements BaseType, UnMixable {

	/* 不删，反序列化用 */
	private static final long serialVersionUID = 1L;
	
	@SerializedName("create_time")
	private long createTime;
	
	/**
	 * id is an int here, while the similar JSOrderSelectSalon uses long.
	 */
	@SerializedName("id")
	private int id;
	
	/**
	 * The JSON key is last_time, whereas JSOrderSelectSalon reads lastTime, so the two types
	 * cannot parse each other's replies for this field.
	 */
	@SerializedName("last_time")
	private long lastTime;
	
	@SerializedName("salon")
	private JSSalon salon;

	public long getCreateTime() {
		return createTime;
	}

	public int getId() {
		return id;
	}

	public long getLastTime() {
		return lastTime;
	}

	public JSSalon getSalon() {
		return salon;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public void setSalon(JSSalon salon) {
		this.salon = salon;
	}
	
}
