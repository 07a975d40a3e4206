/*
 * Holds one schedule entry as Gson reads it from JSON, with nested brand, salon and creating-user
 * objects alongside plain ids and text. The three time fields are kept in whole seconds. Each has
 * a plain getter and setter for the raw value, plus a Local pair that converts to and from
 * milliseconds, so code working with millisecond clocks goes through the Local methods. The type
 * constants are plain values to compare getType against, and nothing in the class checks type
 * against them.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSSchedule implements BaseType, UnMixable{
	private static final long serialVersionUID = 7303686947026308380L;
	
    /**
     * Candidate values for the type field; any other int from the server is stored as is.
     */
    public static final int TYPE_ORDER = 1;                    
    public static final int TYPE_INVITE = 2;                   
    public static final int TYPE_COUPON = 3;                   
    public static final int TYPE_CUSTOM = 4;                   
    public static final int TYPE_BIRTHDAY = 5;                 
    public static final int TYPE_EXPIRE = 6;                   

	private JSBrand brand;
	private String content;
	@SerializedName("create_time")
	private long createTime;
	/**
	 * Here the JSON key is camelCase while the field is snake_case, the reverse of its neighbours;
	 * renaming either side changes which key is read.
	 */
	@SerializedName("createUser")
	private JSUser create_user;
	private int eid;
	@SerializedName("end_time")
	private long endTime;
	private int id;
	@SerializedName("remind_time")
	private long remindTime;
	private JSSalon salon;
	@SerializedName("salon_id")
	private int salonId;
	@SerializedName("start_time")
	private long startTime;
	private int type;
	@SerializedName("type_desc")
	private String typeDesc;

	
	public JSBrand getBrand() {
		return brand;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	
	
	public JSUser getCreate_user() {
		return create_user;
	}

	public int getEid() {
		return eid;
	}

	public long getEndTime() {
		return endTime;
	}

	/**
	 * Converts seconds to milliseconds: an endTime of 1700 gives 1700000.
	 */
	public long getEndTimeLocal() {
		return endTime * 1000;
	}

	public int getId() {
		return id;
	}

	public long getRemindTime() {
		return remindTime;
	}

	public long getRemindTimeLocal() {
		return remindTime * 1000;
	}

	public JSSalon getSalon() {
		return salon;
	}

	public int getSalonId() {
		return salonId;
	}
	
	public long getStartTime() {
		return startTime;
	}

	public long getStartTimeLocal() {
		return startTime * 1000;//乘以1000需要用long类型计算
	}

	public int getType() {
		return type;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public void setBrand(JSBrand brand) {
		this.brand = brand;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	
	public void setCreate_user(JSUser create_user) {
		this.create_user = create_user;
	}

	public void setEid(int eid) {
		this.eid = eid;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * 单位以毫秒（ms）为单位
	 * @param endTimeLocal
	 */
	public void setEndTimeLocal(long endTimeLocal) {
		// Integer division drops the sub-second part: 1999 ms stores 1 second, so getEndTimeLocal
		// then returns 1000, not 1999.
		this.endTime = endTimeLocal / 1000;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRemindTime(long remindTime) {
		this.remindTime = remindTime;
	}

	/**
	 * 单位以毫秒（ms）为单位
	 * @param remindTimeLocal
	 */
	public void setRemindTimeLocal(long remindTimeLocal) {
		// Truncates the same way as setEndTimeLocal.
		this.remindTime = remindTimeLocal / 1000;
	}

	
	public void setSalon(JSSalon salon) {
		this.salon = salon;
	}

	public void setSalonId(int salonId) {
		this.salonId = salonId;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * 单位以毫秒（ms）为单位
	 * @param startTimeLocal
	 */
	public void setStartTimeLocal(long startTimeLocal) {
		// Truncates the same way, so a round trip through the Local pair can lose up to 999 ms.
		this.startTime = startTimeLocal / 1000;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}

}
