/*
 * Represents one coupon attached to a card: an id, a new-only flag, a status code and its nested
 * kind, which holds the detailed terms. Every member is a plain getter or setter.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSCardCoupon implements BaseType, UnMixable {

    private static final long serialVersionUID = 1L;

    private long id;

    /**
     * Integer flag with no boolean helper; callers decide which values mean new-only.
     */
    @SerializedName("is_new_only")
    private int isNewOnly;

    /**
     * Nested kind object carrying the name, value and validity times; it stays null when kind is
     * absent in the JSON.
     */
    private JSCardCouponKind kind;

    private int status;

    public long getId() {
        return id;
    }

    public int getIsNewOnly() {
        return isNewOnly;
    }

    public JSCardCouponKind getKind() {
        return kind;
    }

    public int getStatus() {
        return status;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsNewOnly(int isNewOnly) {
        this.isNewOnly = isNewOnly;
    }

    public void setKind(JSCardCouponKind kind) {
        this.kind = kind;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
