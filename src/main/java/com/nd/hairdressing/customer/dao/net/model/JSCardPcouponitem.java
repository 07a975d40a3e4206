/*
 * Links a card to one coupon it holds: the coupon, an item id, a creation time and two integer
 * warning fields, all set by Gson and returned unchanged.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * 会员卡的优惠券项
 */
public class JSCardPcouponitem implements BaseType, UnMixable {

    private static final long serialVersionUID = 1L;

    /**
     * Nested coupon, which itself nests the kind; either level can be null if its key is missing.
     */
    private JSCardCoupon coupon;

    @SerializedName("create_time")
    private long createTime;

    private long id;

    /**
     * The warned and warning ints are separate raw values; the class does not tie them together or
     * turn them into booleans.
     */
    private int warned;

    private int warning;

    public JSCardCoupon getCoupon() {
        return coupon;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public int getWarned() {
        return warned;
    }

    public int getWarning() {
        return warning;
    }

    public void setCoupon(JSCardCoupon coupon) {
        this.coupon = coupon;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setWarned(int warned) {
        this.warned = warned;
    }

    public void setWarning(int warning) {
        this.warning = warning;
    }
}
