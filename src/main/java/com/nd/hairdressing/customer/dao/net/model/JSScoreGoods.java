/*
 * Carries one goods item that can be exchanged for score, filled by Gson from JSON, with no logic
 * beyond field access. The coupon kind arrives both as a nested object and as a separate id, and
 * the two are stored independently, so setting one does not update the other.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSScoreGoods implements BaseType,UnMixable{
	private static final long serialVersionUID = 1L;

	@SerializedName("brand_id")
	private long brandId;
	
	@SerializedName("coupon_kind")
	private JSCardCouponKind couponKind;
	
	@SerializedName("coupon_kind_id")
	private long couponKindId;
	
	@SerializedName("create_time")
	private long createTime;
	
	private String desc;
	
	private long id;
	
	private int like;
	
	@SerializedName("photo_id")
	private String photoId;
	
	private int score;
	
	/**
	 * Stored as sent, with no range check; the same holds for like and score, which default to 0
	 * when the key is absent.
	 */
	private int used;              
	
	@SerializedName("worker_id")
	private long workerId;         

	public long getBrandId() {
		return brandId;
	}

	public JSCardCouponKind getCouponKind() {
		return couponKind;
	}

	public long getCouponKindId() {
		return couponKindId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getDesc() {
		return desc;
	}

	public long getId() {
		return id;
	}

	public int getLike() {
		return like;
	}

	public String getPhotoId() {
		return photoId;
	}

	public int getScore() {
		return score;
	}

	public int getUsed() {
		return used;
	}

	public long getWorkerId() {
		return workerId;
	}

	public void setBrandId(long brandId) {
		this.brandId = brandId;
	}

	public void setCouponKind(JSCardCouponKind couponKind) {
		this.couponKind = couponKind;
	}

	public void setCouponKindId(long couponKindId) {
		this.couponKindId = couponKindId;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	public void setWorkerId(long workerId) {
		this.workerId = workerId;
	}
	
	
}
