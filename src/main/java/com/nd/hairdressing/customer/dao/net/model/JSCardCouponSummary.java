/*
 * Sums up a card's coupons as a total, a latest time and a warning end time, all filled from JSON
 * and returned without changes.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * 会员卡我的优惠券汇总
 */
public class JSCardCouponSummary implements BaseType, UnMixable {

    private static final long serialVersionUID = 1L;

    @SerializedName("latest_time")
    private long latestTime;

    private int total;

    /**
     * Stored as an int while latestTime is a long; Gson reading a JSON number too large for an int
     * fails here rather than widening.
     */
    @SerializedName("warning_end_time")
    private int warningEndTime;

    public long getLatestTime() {
        return latestTime;
    }

    public int getTotal() {
        return total;
    }

    public int getWarningEndTime() {
        return warningEndTime;
    }

    public void setLatestTime(long latestTime) {
        this.latestTime = latestTime;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setWarningEndTime(int warningEndTime) {
        this.warningEndTime = warningEndTime;
    }
}
