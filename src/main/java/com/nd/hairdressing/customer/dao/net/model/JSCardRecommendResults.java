/*
 * Carries the result of a recommendation: its id, the friend's mobile, the salon id and the
 * creation time, read from the same JSON keys JSCardRecommendRecord uses. It has no update time,
 * success flag or customer object, so callers that need those must use the record type instead.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSCardRecommendResults implements BaseType, UnMixable{

	private static final long serialVersionUID = 1L;

	private long id;
	@SerializedName("friend_mobile")
	private String friendMobile;
	@SerializedName("salon_id")
	private long salonId;
	@SerializedName("created_time")
	private long createdTime;

	public long getId() {
		return id;
	}
	public String getFriendMobile() {
		return friendMobile;
	}
	public long getSalonId() {
		return salonId;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	public void setFriendMobile(String friendMobile) {
		this.friendMobile = friendMobile;
	}
	public void setSalonId(long salonId) {
		this.salonId = salonId;;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
}
