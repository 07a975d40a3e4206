/*
 * Carries a count and a latest-time value summarising a card's consumption records, filled by Gson
 * with no conversion of either number.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * 会员卡消费记录汇总
 */
public class JSCardConsumptionRecordSummary implements BaseType, UnMixable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept exactly as received; unlike the coupon kind, this class has no getter that scales it by
     * 1000.
     */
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
