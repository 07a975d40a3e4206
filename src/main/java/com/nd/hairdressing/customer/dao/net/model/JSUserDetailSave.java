/*
 * Carries the profile fields a client sends to save a user's details, with getters and setters
 * only. There is no @SerializedName, so each field's own name is its JSON key.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

import java.util.List;

public class JSUserDetailSave implements BaseType, UnMixable{

	private static final long serialVersionUID = -7050444957461758874L;

	/**
	 * These are the allowed values for sex, but setSex does not check against them, so any int is
	 * stored. getSexString in JSUserDetail reads the same codes.
	 */
	public static final int SEX_SECRET = 0;
	public static final int SEX_MALE = 1;
	public static final int SEX_FEMALE = 2;
	/**
	 * 头像
	 */
	private String avatar;
	/**
	 * 生日“yyyy-MM-dd”
	 */
	private JSBirth birth;
	/**
	 * 职位
	 */
	private List<Long> jobs;
	/**
	 * 用户当前所在地
	 */
	private JSLocation location;
	/**
	 * 昵称 * 必传
	 */
	private String nickname;
	/**
	 * 性别 0保密 1 男 2女 * 必传
	 */
	private int sex;
	public String getAvatar() {
		return avatar;
	}
	public JSBirth getBirth() {
		return birth;
	}
	public List<Long> getJobs() {
		return jobs;
	}
	public JSLocation getLocation() {
		return location;
	}
	public String getNickname() {
		return nickname;
	}
	public int getSex() {
		return sex;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBirth(JSBirth birth) {
		this.birth = birth;
	}
	public void setJobs(List<Long> jobs) {
		this.jobs = jobs;
	}
	public void setLocation(JSLocation location) {
		this.location = location;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	
}
