/*
 * Models one invitation as Gson decodes it, holding brand, salon, coupons, start, end and creation
 * times, plus a status compared against the three STATUS_ constants. Each time is stored as
 * received and also has a getter/setter pair suffixed Local that multiplies by 1000 on the way out
 * and divides by 1000 on the way in.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

import java.util.ArrayList;

public class JSInvite implements BaseType, UnMixable {

	/* 不删，反序列化用 */
	private static final long serialVersionUID = 8437856330491590358L;

	/*
	 * 邀约状态
	 */
	/**
	 * 未到店
	 */
	public static final int STATUS_UNCENTER = 0;
	
	/**
	 * 接受
	 */
	public static final int STATUS_ACCEPT = 1;
	
	/**
	 * 拒绝
	 */
	public static final int STATUS_REFUSE = 2;
	
	@SerializedName("brand")
	private JSBrand brand;
	
	private ArrayList<JSCoupon> coupons = new ArrayList<JSCoupon>();
	
	@SerializedName("create_time")
	private long createTime;
	
	@SerializedName("end_time")
	private long endTime;
	
	@SerializedName("id")
	private long id;
	
	@SerializedName("salon")
	private JSSalon salon;
	
	@SerializedName("sender_id")
	private long senderId;
	
	@SerializedName("start_time")
	private long startTime;
	
	@SerializedName("status")
	private int status;

	public JSBrand getBrand() {
		return brand;
	}

	public ArrayList<JSCoupon> getCoupons() {
		return coupons;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getCreateTimeLocal() {
		return createTime * 1000;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getEndTimeLocal() {
		return endTime * 1000;
	}

	public long getId() {
		return id;
	}

	public JSSalon getSalon() {
		return salon;
	}

	public long getSenderId() {
		return senderId;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getStartTimeLocal() {
		return startTime * 1000;
	}

	public int getStatus() {
		return status;
	}

	public void setBrand(JSBrand brand) {
		this.brand = brand;
	}

	public void setCoupons(ArrayList<JSCoupon> coupons) {
		this.coupons = coupons;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Integer division drops the remainder: setCreateTimeLocal(1999) stores 1, and
	 * getCreateTimeLocal then returns 1000.
	 */
	public void setCreateTimeLocal(long createTime) {
		this.createTime = createTime / 1000;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setEndTimeLocal(long endTime) {
		this.endTime = endTime / 1000;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setSalon(JSSalon salon) {
		this.salon = salon;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setStartTimeLocal(long startTime) {
		this.startTime = startTime / 1000;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
}
