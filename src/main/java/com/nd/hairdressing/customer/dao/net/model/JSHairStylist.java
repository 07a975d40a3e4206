/*
 * Carries one hair stylist's profile as Gson maps it from JSON, every field tied to a key by
 * @SerializedName and exposed through plain getters and setters with no logic or validation.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

import java.util.List;

public class JSHairStylist implements BaseType, UnMixable {

	/* 不删，反序列化用 */
	private static final long serialVersionUID = 1L;

	@SerializedName("avatar")
	private String avatar;
	
	@SerializedName("award")
	private String award;
	
	@SerializedName("customer_service")
	private int customerService;

	/**
	 * Both id and uid are kept as separate values; nothing here links them or checks one against
	 * the other.
	 */
	@SerializedName("id")
	private long id;
	
	@SerializedName("mobile")
	private String mobile;
		
	@SerializedName("nickname")
	private String nickname;
	
	/**
	 * Held as a String, like reservationTotal, so any numeric use needs a parse first.
	 */
	@SerializedName("order")
	private String order;

	@SerializedName("permissionDesc")
	private String permissionDesc;
	
	/**
	 * getPosition returns this list itself and setPosition stores the caller's reference, so
	 * changes made through either side show up in the other; it is null until set or deserialized.
	 */
	@SerializedName("position")
	private List<JSStylistPosition> position;

	@SerializedName("realname")
	private String realname;
	
	@SerializedName("reservation_total")
	private String reservationTotal;
	
	@SerializedName("serial_num")
	private String serialNum;
	
	/**
	 * sex, status and customerService are raw int codes; no constants for their values are
	 * declared in this class, and an absent key leaves each at 0.
	 */
	@SerializedName("sex")
	private int sex;
	
	@SerializedName("special")
	private String special;
	
	@SerializedName("status")
	private int status;
	
	/**
	 * award, special and trained are strings passed through unchanged; this class does no
	 * formatting of them.
	 */
	@SerializedName("trained")
	private String trained;
	
	@SerializedName("uid")
	private long uid;

	public String getAvatar() {
		return avatar;
	}

	public String getAward() {
		return award;
	}

	public int getCustomerService() {
		return customerService;
	}

	public long getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOrder() {
		return order;
	}

	public String getPermissionDesc() {
		return permissionDesc;
	}

	public List<JSStylistPosition> getPosition() {
		return position;
	}

	public String getRealname() {
		return realname;
	}

	public String getReservationTotal() {
		return reservationTotal;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public int getSex() {
		return sex;
	}

	public String getSpecial() {
		return special;
	}

	public int getStatus() {
		return status;
	}

	public String getTrained() {
		return trained;
	}

	public long getUid() {
		return uid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setAward(String award) {
		this.award = award;
	}

	public void setCustomerService(int customerService) {
		this.customerService = customerService;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setPermissionDesc(String permissionDesc) {
		this.permissionDesc = permissionDesc;
	}

	public void setPosition(List<JSStylistPosition> position) {
		this.position = position;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setReservationTotal(String reservationTotal) {
		this.reservationTotal = reservationTotal;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTrained(String trained) {
		this.trained = trained;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
	
}
