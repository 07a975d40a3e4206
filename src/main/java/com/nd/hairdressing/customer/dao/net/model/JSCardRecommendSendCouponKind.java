/*
 * Describes a kind of coupon sent out through card recommendation, as parsed from JSON by Gson.
 * Keys with underscores are mapped through SerializedName. Every accessor returns or stores its
 * field with no conversion or check.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSCardRecommendSendCouponKind implements BaseType, UnMixable{

	private static final long serialVersionUID = 1L;

	@SerializedName("brand_id")
	private long brandId;
	private long id;
	private String name;
	@SerializedName("num_per_person")
	private int numPerPerson;
	private String remark;
	@SerializedName("start_time")
	private long startTime;
	/**
	 * Unlike JSCouponKind, there is no Local pair that scales this value, so callers receive the
	 * time exactly as the server sent it.
	 */
	@SerializedName("end_time")
	private long endTime;
	/**
	 * type, status and appointed are raw server integers. No constants are declared here to name
	 * their values, so callers compare the numbers themselves.
	 */
	private int type;
	private int status;
	private int appointed;

	public long getBrandId() {
		return brandId;
	}
	public long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public int getNumPerPerson() {
		return numPerPerson;
	}
	public String getRemark() {
		return remark;
	}
	public long getStartTime() {
		return startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public int getType() {
		return type;
	}
	public int getStatus() {
		return status;
	}
	public int getAppointed() {
		return appointed;
	}
	
	public void setBrandId(long brandId) {
		this.brandId = brandId;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNumPerPerson(int numPerPerson) {
		this.numPerPerson = numPerPerson;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setAppointed(int appointed) {
		this.appointed = appointed;
	}
	
}
