/*
 * Holds an order seen from the customer side, as Gson maps it: mostly flat ids for salon, service,
 * worker, user and customer, plus a nested customer object, three times and int codes for score,
 * source and status.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * 顾客的名义下的订单
 */
public class JSOrderCustomer implements BaseType, UnMixable {

	/* 不删，反序列化用 */
	private static final long serialVersionUID = 1L;

	/**
	 * Unlike JSOrder, the times here have no Local variants and are returned exactly as stored,
	 * with no factor of 1000 applied.
	 */
	@SerializedName("create_time")
	private long createTime;
	
	/**
	 * customer and customerId are set separately; setting one never updates the other, so the two
	 * can disagree.
	 */
	@SerializedName("customer")
	private JSCustomer customer;
	
	@SerializedName("customer_id")
	private long customerId;
	
	@SerializedName("end_time")
	private long endTime;
	
	@SerializedName("id")
	private long id;
	
	@SerializedName("salon_id")
	private long salonId;
	
	/**
	 * score, source and status are raw int codes with no constants declared here; an absent key
	 * leaves each at 0.
	 */
	@SerializedName("score")
	private int score;
	
	@SerializedName("service_id")
	private long serviceId;
	
	@SerializedName("source")
	private int source;
	
	@SerializedName("start_time")
	private long startTime;
	
	@SerializedName("status")
	private int status;
	
	/**
	 * userId and customerId are distinct fields read from user_id and customer_id; nothing here
	 * relates them.
	 */
	@SerializedName("user_id")
	private long userId;
	
	/**
	 * workerId, salonId and serviceId point at other records by id only; no nested objects for
	 * them are held.
	 */
	@SerializedName("worker_id")
	private long workerId;

	public long getCreateTime() {
		return createTime;
	}

	public JSCustomer getCustomer() {
		return customer;
	}

	public long getCustomerId() {
		return customerId;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getId() {
		return id;
	}

	public long getSalonId() {
		return salonId;
	}

	public int getScore() {
		return score;
	}

	public long getServiceId() {
		return serviceId;
	}

	public int getSource() {
		return source;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getStatus() {
		return status;
	}

	public long getUserId() {
		return userId;
	}

	public long getWorkerId() {
		return workerId;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setCustomer(JSCustomer customer) {
		this.customer = customer;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setSalonId(long salonId) {
		this.salonId = salonId;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setServiceId(long serviceId) {
		this.serviceId = serviceId;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setWorkerId(long workerId) {
		this.workerId = workerId;
	}
	
}
