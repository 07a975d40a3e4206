/*
 * Holds an identity verification record read from JSON, with its status codes given as constants.
 * The name, salon_address, salon_name and user_id keys map onto differently named fields.
 * getStatusString turns the numeric status into a display label, and the other methods are plain
 * accessors. Sex is kept as a string here, unlike the int used in the user profile model.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSVerification implements BaseType, UnMixable {

    /**
     * 待审核
     */
    public static final int UNDER_CHECK = 0;
    /**
     * 已认证
     */
    public static final int CHECKED = 1;
    /**
     * 认证拒绝
     */
    public static final int CHECK_DENEY = 2;

    private static final long serialVersionUID = -556526518802061821L;

    private String address;

    private String desc;
    private long id;

    private String mobile;

    /**
     * The JSON key is name, while the getter and setter use realName.
     */
    @SerializedName("name")
    private String realName;

    @SerializedName("salon_address")
    private String salonAddress;

    @SerializedName("salon_name")
    private String salonName;

    private String sex;

    /**
     * Expected to hold UNDER_CHECK, CHECKED or CHECK_DENEY, but setStatus stores any int it is
     * given.
     */
    private int status;

    private String title;

    @SerializedName("user_id")
    private long userId;

    public String getAddress() {
        return address;
    }

    public String getDesc() {
        return desc;
    }

    public long getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRealName() {
        return realName;
    }

    public String getSalonAddress() {
        return salonAddress;
    }

    public String getSalonName() {
        return salonName;
    }

    public String getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusString() {
        // CHECKED is tested first, then UNDER_CHECK. Every other value, including unknown codes
        // such as 5 or -1, falls through to the rejected label, so only 0 and 1 get their own
        // text.
        return status == CHECKED ? "已认证" : (status == UNDER_CHECK ? "待审核" : "认证拒绝");
    }

    public String getTitle() {
        return title;
    }

    public long getUserId() {
        return userId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSalonAddress(String salonAddress) {
        this.salonAddress = salonAddress;
    }

    public void setSalonName(String salonName) {
        this.salonName = salonName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
