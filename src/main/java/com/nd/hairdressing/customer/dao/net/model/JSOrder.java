/*
 * Represents one order as Gson decodes it: salon, service, worker, status and three times. Each
 * time keeps the value as received and adds a Local getter that multiplies by 1000 and a Local
 * setter that divides by 1000.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSOrder implements BaseType, UnMixable {

	/* 不删，反序列化用 */
	
	private static final long serialVersionUID = -5822934929627103249L;

	@SerializedName("create_time")
	private long createTime;
	
	@SerializedName("end_time")
	private long endTime;
	
	@SerializedName("id")
	private long id;
	
	@SerializedName("salon")
	private JSSalon salon;
	
	@SerializedName("service")
	private JSService service;
	
	@SerializedName("start_time")
	private long startTime;
	
	@SerializedName("status")
	private int status;
	
	private JSWorker worker;

	public long getCreateTime() {
		return createTime;
	}
	
	/**
	 * Example: a stored 1400000000 comes back as 1400000000000, while the raw getter above returns
	 * the unscaled value.
	 */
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

	public JSService getService() {
		return service;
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

	public JSWorker getWorker() {
		return worker;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Integer division truncates: passing 1400000000999 stores 1400000000, so the last three
	 * digits are lost and getCreateTimeLocal returns 1400000000000.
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

	public void setService(JSService service) {
		this.service = service;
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

	public void setWorker(JSWorker worker) {
		this.worker = worker;
	}
	
}
