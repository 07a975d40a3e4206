/*
 * Describes one goods entry of a card: ids for brand, worker and coupon kind, the nested coupon
 * kind, text fields, counters and a liked flag. Gson fills every field; no method derives or
 * checks anything, so the nested couponKind and the separate couponKindId are never compared for
 * agreement.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSCardGoodsDetail implements BaseType, UnMixable {

    private static final long serialVersionUID = 1L;

    @SerializedName("brand_id")
    private long brandId;

    @SerializedName("comment_num")
    private int commentNum;

    /**
     * Full nested kind object; it may be null even when coupon_kind_id carries a value, since the
     * two are separate keys.
     */
    @SerializedName("coupon_kind")
    private JSCardCouponKind couponKind;

    @SerializedName("coupon_kind_id")
    private long couponKindId;

    /**
     * Raw create_time with no *Local helper, so callers that need milliseconds must scale it
     * themselves as JSCardCouponKind does.
     */
    @SerializedName("create_time")
    private long createTime;

    private String desc;

    private long id;

    /**
     * The count like and the boolean liked are independent fields; setting one never updates the
     * other.
     */
    private int like;

    private boolean liked;

    /**
     * Held as a String, not a number, so any id format is kept exactly.
     */
    @SerializedName("photo_id")
    private String photoId;

    private String remark;

    private int score;

    /**
     * Passed through as received; the class does not check that it is a well-formed address.
     */
    @SerializedName("share_url")
    private String shareUrl;

    /**
     * Integer counter from the used key, stored without bounds.
     */
    private int used;

    @SerializedName("worker_id")
    private long workerId;

    public long getBrandId() {
        return brandId;
    }

    public int getCommentNum() {
        return commentNum;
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

    public String getRemark() {
        return remark;
    }

    public int getScore() {
        return score;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getUsed() {
        return used;
    }

    public long getWorkerId() {
        return workerId;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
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

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public void setWorkerId(long workerId) {
        this.workerId = workerId;
    }
}
