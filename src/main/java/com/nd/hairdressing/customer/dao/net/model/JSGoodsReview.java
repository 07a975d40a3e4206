/*
 * Holds one goods review as Gson parses it from JSON, each field bound to a key through
 * @SerializedName, with plain accessors except for the creation time, which the getter scales by
 * 1000.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * 商品评论
 */
public class JSGoodsReview implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;

	@SerializedName("content")
	private String content;
	
	@SerializedName("create_time")
	private long createTime;
	
	@SerializedName("goodsId")
	private long goodsId;
	
	@SerializedName("id")
	private long id;
	
	@SerializedName("level")
	private int level;
	
	@SerializedName("user_id")
	private long userId;
	
	/**
	 * Nested user object; it stays null when the JSON has no userinfo key.
	 */
	@SerializedName("userinfo")
	private JSUser userinfo;

	public String getContent() {
		return content;
	}

	/**
	 * Returns the stored value times 1000, while setCreateTime stores its argument as given, so a
	 * set followed by a get does not round-trip: after setCreateTime(1400000000) this returns
	 * 1400000000000.
	 */
	public long getCreateTime() {
		return createTime * 1000;
	}

	public long getGoodsId() {
		return goodsId;
	}

	public long getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public long getUserId() {
		return userId;
	}

	public JSUser getUserinfo() {
		return userinfo;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserinfo(JSUser userinfo) {
		this.userinfo = userinfo;
	}
	
}
