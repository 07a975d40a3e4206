/*
 * Carries a VIP-card summary parsed from JSON: card count, total money, latest time and an
 * unbinded count. Each getter returns its field unchanged.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSCardVipSummary implements BaseType, UnMixable{
	
	private static final long serialVersionUID = 1L;
	private int total;
	@SerializedName("total_money")
	private double totalMoney;
	@SerializedName("latest_time")
	private long latestTime;
	/**
	 * A separate count kept beside total. Nothing in this class ties the two numbers together.
	 */
	private int unbinded;
	
	public int getTotal() {
		return total;
	}
	public double getTotalMoney() {
		return totalMoney;
	}
	public long getLatestTime() {
		return latestTime;
	}
	public int getUnbinded() {
		return unbinded;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}
	public void setLatestTime(long latestTime) {
		this.latestTime = latestTime;
	}
	public void setUnbinded(int unbinded) {
		this.unbinded = unbinded;
	}	
}
