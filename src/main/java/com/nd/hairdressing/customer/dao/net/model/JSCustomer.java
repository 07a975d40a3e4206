/*
 * Represents a customer profile parsed from JSON by Gson. It holds flat fields such as mobile,
 * name, sex, age bracket and birthday. It also holds three nested objects, userinfo, hairinfo and
 * score, each of which stays null when its key is absent. Every accessor reads or writes its field
 * directly, with no validation or conversion.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSCustomer implements BaseType, UnMixable{
	
	private static final long serialVersionUID = 1L;
	
	private long id;
	private String mobile;
	@SerializedName("age_bracket")
	private int ageBracket;
	private int sex;
	private String name;
	private String avatar;
	/**
	 * Kept as the server's string. It is not parsed into a date here.
	 */
	private String birthday;
	private String desc;
	
	@SerializedName("userinfo")
	private JSUserInfo userInfo;
	
	@SerializedName("hairinfo")
	private JSHairInfo hairInfo;
	
	private JSBaseScore score;
	
	@SerializedName("info_dagree")
	private int infoDagree;
	
	@SerializedName("wechat_uid")
	private long wechatUid;
	
	public int getAgeBracket() {
		return ageBracket;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getDesc() {
		return desc;
	}
	public JSHairInfo getHairInfo() {
		return hairInfo;
	}
	public long getId() {
		return id;
	}
	public int getInfoDagree() {
		return infoDagree;
	}
	public String getMobile() {
		return mobile;
	}
	public String getName() {
		return name;
	}
	public JSBaseScore getScore() {
		return score;
	}
	public int getSex() {
		return sex;
	}
	public JSUserInfo getUserInfo() {
		return userInfo;
	}
	public long getWechatUid() {
		return wechatUid;
	}
	public void setAgeBracket(int ageBracket) {
		this.ageBracket = ageBracket;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setHairInfo(JSHairInfo hairInfo) {
		this.hairInfo = hairInfo;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setInfoDagree(int infoDagree) {
		this.infoDagree = infoDagree;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setScore(JSBaseScore score) {
		this.score = score;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setUserInfo(JSUserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public void setWechatUid(long wechatUid) {
		this.wechatUid = wechatUid;
	}
	
}
