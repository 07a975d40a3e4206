/*
 * Describes a coupon kind: its name, validity window, remark, description lines, type and worth,
 * as parsed from JSON. The server sends times in seconds, and the Local accessors convert them to
 * and from milliseconds for local use.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSCouponKind implements BaseType, UnMixable{
	
	private static final long serialVersionUID = -3125057539628271226L;
	
	private long id;
	private String name;
	@SerializedName("start_time")
	private long startTime;	//秒
	@SerializedName("end_time")
	private long endTime;
	private String remark;
	/**
	 * Gson builds a fresh array from a JSON list. The field stays null when the key is absent.
	 */
	private String[] descriptions;
	private int type;
	private double worth;
	
	public String[] getDescriptions() {
		return descriptions;
	}
	public long getEndTime() {
		return endTime;
	}
	/**
	 * Multiplies seconds by 1000 to give milliseconds, for example 1500 becomes 1500000.
	 */
	public long getEndTimeLocal() {
		return endTime * 1000;
	}
	public long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getRemark() {
		return remark;
	}
	public long getStartTime() {
		return startTime;
	}
	public long getStartTimeLocal() {
		return startTime * 1000;
	}
	public int getType() {
		return type;
	}
	public double getWorth() {
		return worth;
	}
	public void setDescriptions(String[] descriptions) {
		this.descriptions = descriptions;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	/**
	 * Uses integer division, so the sub-second part is dropped. For example, 1999 milliseconds is
	 * stored as 1 second, and getEndTimeLocal then returns 1000.
	 */
	public void setEndTimeLocal(long endTime) {
		this.endTime = endTime / 1000;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	/**
	 * Truncates the same way as setEndTimeLocal, so converting to seconds and back rounds down to
	 * a whole second.
	 */
	public void setStartTimeLocal(long startTime) {
		this.startTime = startTime / 1000;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setWorth(double worth) {
		this.worth = worth;
	}

}
