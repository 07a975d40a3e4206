/*
 * Defines a coupon type: name, remark, description lines, a numeric worth, type and consume-type
 * codes, a validity window and three lists of card services. Times arrive as longs and can be read
 * raw or scaled by 1000 through the *Local getters. All lists are stored and returned by reference
 * with no copying.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

import java.util.List;

public class JSCardCouponKind implements BaseType, UnMixable {

    private static final long serialVersionUID = 1L;

    /**
     * Both accumulation lists and minimumServices share the JSCardService element type and differ
     * only by their JSON key.
     */
    @SerializedName("accumulation_productions")
    private List<JSCardService> accumulationProductions;

    @SerializedName("accumulation_services")
    private List<JSCardService> accumulationServices;

    /**
     * Integer code stored as received; nothing in the class interprets it.
     */
    @SerializedName("consume_type")
    private int consumeType;

    /**
     * List of text lines; null when the key is absent, and an empty JSON array gives an empty
     * list.
     */
    private List<String> descriptions;

    /**
     * Raw value from end_time; getEndTimeLocal derives the scaled form from it on each call.
     */
    @SerializedName("end_time")
    private long endTime;

    private long id;

    @SerializedName("minimum_services")
    private List<JSCardService> minimumServices;

    private String name;

    private String remark;

    @SerializedName("start_time")
    private long startTime;

    private int type;

    /**
     * Double as sent; no rounding is applied, so a worth of 9.9 may not print exactly without
     * formatting.
     */
    private double worth;

    public List<JSCardService> getAccumulationProductions() {
        return accumulationProductions;
    }

    public List<JSCardService> getAccumulationServices() {
        return accumulationServices;
    }

    public int getConsumeType() {
        return consumeType;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Multiplies the stored end time by 1000 each call, for example 1200 becomes 1200000, the
     * usual shift from seconds to the milliseconds Java time classes expect; an unset end time
     * stays 0.
     */
    public long getEndTimeLocal() {
        return endTime * 1000;
    }

    public long getId() {
        return id;
    }

    public List<JSCardService> getMinimumServices() {
        return minimumServices;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Same scaling as getEndTimeLocal applied to startTime: 1500 yields 1500000, and 0 stays 0.
     */
    public long getStartTimeLocal() {
        return startTime * 1000;
    }

    public int getType() {
        return type;
    }

    public double getWorth() {
        return worth;
    }

    public void setAccumulationProductions(List<JSCardService> accumulationProductions) {
        this.accumulationProductions = accumulationProductions;
    }

    public void setAccumulationServices(List<JSCardService> accumulationServices) {
        this.accumulationServices = accumulationServices;
    }

    public void setConsumeType(int consumeType) {
        this.consumeType = consumeType;
    }

    public void setDescriptions(List<String> descriptions) {
        this.descriptions = descriptions;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMinimumServices(List<JSCardService> minimumServices) {
        this.minimumServices = minimumServices;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWorth(double worth) {
        this.worth = worth;
    }
}
