/*
 * Holds one card-recommendation record that Gson fills from JSON, with the snake_case keys mapped
 * onto camelCase fields through SerializedName. The getters return the stored values unchanged,
 * except for isRecommend, which turns the numeric success value into a boolean.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSCardRecommendRecord implements BaseType, UnMixable{

	private static final long serialVersionUID = 1L;

	private long id;
	@SerializedName("friend_mobile")
	private String friendMobile;
	@SerializedName("salon_id")
	private long salonId;
	@SerializedName("created_time")
	private long createdTime;
	@SerializedName("updated_time")
	private long updatedTime;
	/**
	 * Raw status as sent. It is only turned into a boolean by isRecommend below.
	 */
	private int success;
	/**
	 * Nested customer object. Gson fills it when the record is parsed, and setCustomer can also
	 * attach it afterwards.
	 */
	private JSCardCustomer customer;


	public long getId() {
		return id;
	}
	public String getFriendMobile() {
		return friendMobile;
	}
	/**
	 * Gson maps by field, not by accessor, so the "ID" spelling here does not affect the salon_id
	 * key.
	 */
	public long getSalonID() {
		return salonId;
	}
	
	public long getCreatedTime() {
		return createdTime;
	}
	public long getUpdatedTime() {
		return updatedTime;
	}
	public int getSuccess() {
		return success;
	}
	/**
	 * True only when success is exactly 1. A value of 0, 2, a negative number, or the default 0
	 * from a missing key all give false.
	 */
	public boolean isRecommend() {
		return success == 1;
	}
	
	public JSCardCustomer getCustomer() {
		return customer;
	}
	public void setCustomer(JSCardCustomer customer) {
		this.customer = customer;
	}
	
	
	public void setId(long id) {
		this.id = id;
	}
	public void setFriendMobile(String friendMobile) {
		this.friendMobile = friendMobile;
	}
	public void setSalonID(long salonID) {
		this.salonId = salonID;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	public void setUpdatedTime(long updatedTime) {
		this.updatedTime = updatedTime;
	}
	public void setSuccess(int success) {
		this.success = success;
	}
}
