/*
 * Carries a score summary, a total plus the time of the latest entry, as parsed from JSON by Gson.
 * A missing key leaves the corresponding field at 0.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSCardScoreSummary implements BaseType, UnMixable{
	
	private static final long serialVersionUID = 1L;
	@SerializedName("latest_time")
	private long latestTime;
	private int total;
	
	public long getLatestTime() {
		return latestTime;
	}
	public int getTotal() {
		return total;
	}
	public void setLatestTime(long latestTime) {
		this.latestTime = latestTime;
	}
	public void setTotal(int total) {
		this.total = total;
	}

}
