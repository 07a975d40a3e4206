/*
 * Pairs a nested JSSalon with an id and two timestamps, all bound to JSON keys by Gson, with plain
 * accessors.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * 最近关注的沙龙
 */
public class JSOrderSelectSalon implements BaseType, UnMixable {

	/* 不删，反序列化用 */
	private static final long serialVersionUID = 1L;

	@SerializedName("create_time")
	private long createTime;
	
	@SerializedName("id")
	private long id;
	
	/**
	 * Bound to the camel-case key lastTime, while the same field in JSOrderRecentSalon uses
	 * last_time.
	 */
	@SerializedName("lastTime")
	private long lastTime;
	
	/**
	 * Stays null when the JSON has no salon key, so reading through it needs a null check.
	 */
	@SerializedName("salon")
	private JSSalon salon;

	public long getCreateTime() {
		return createTime;
	}

	public long getId() {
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

	public void setId(long id) {
		this.id = id;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public void setSalon(JSSalon salon) {
		this.salon = salon;
	}
	
}
