/*
 * Holds a login reply as Gson maps it: access token, token type, expiry, scope and the signed-in
 * user's uid, nickname, avatar and sex, with plain accessors.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSLogin implements BaseType, UnMixable {

	/* 不删，反序列化用 */
	private static final long serialVersionUID = 2040908917592745326L;

	@SerializedName("access_token")
	private String accessToken;

	@SerializedName("avatar")
	private String avatar;
	
	/**
	 * expiresIn is an int taken as sent; this class does not turn it into a deadline, so doing
	 * that needs the time the reply arrived.
	 */
	@SerializedName("expires_in")
	private int expiresIn;

	@SerializedName("nickname")
	private String nickname;
	
	private String scope;
	
	@SerializedName("sex")
	private int sex;
	
	@SerializedName("token_type")
	private String tokenType;
	
	@SerializedName("uid")
	private long uId;

	public String getAccessToken() {
		return accessToken;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getExpiresIn() {
		return expiresIn;
	}

	public String getNickname() {
		return nickname;
	}

	public String getScope() {
		return scope;
	}

	public int getSex() {
		return sex;
	}

	public String getTokenType() {
		return tokenType;
	}

	/**
	 * The accessor names use a lowercase u (getuId, setuId), so bean-style lookups must use that
	 * spelling.
	 */
	public long getuId() {
		return uId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}
	
}
