/*
 * Holds the server's answer to a check-in, which is the record id, the score value, the salon and
 * the creation time, filled by Gson from JSON keys. A missing key leaves its field at 0.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSCheckinResult implements BaseType, UnMixable{
	
	private static final long serialVersionUID = 1L;
	private long id;
	private int score;
	@SerializedName("salon_id")
	private long salonId;
	@SerializedName("created_time")
	private long createdTime;
	
	public long getId() {
		return id;
	}
	public int getScore() {
		return score;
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
	public void setScore(int score) {
		this.score = score;
	}
	public void setSalonId(long salonId) {
		this.salonId = salonId;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	
}
