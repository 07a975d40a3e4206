/*
 * Describes what a shake produced when it yields more than a plain notice: an award code, a score
 * amount and a list of coupon kinds, each element parsed by Gson into a JSShakeAwardContent. The
 * type field tells which kind of issuer the result belongs to, while shakeId and awardId tie it to
 * the shake and its award record.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

import java.util.List;

/**
 *  摇一摇   摇到的结果  有实物奖品  或者有集团OR门店的促销活动
 */
public class JSShakeReward  implements BaseType,UnMixable{

    private static final long serialVersionUID = 1L;
    
    @SerializedName("award_code")
    private String awardCode;
    
    /**
     * Gson builds this list from the JSON array; the getter hands back the same list object, so
     * changes made through it are seen by this reward.
     */
    @SerializedName("send_couponkinds")
    private List<JSShakeAwardContent> sendCouponKinds;
    
    @SerializedName("send_score")
    private int sendScore;
    
    @SerializedName("shake_id")
    private long shakeId;
    
    //0:集团,1:门店,2:个人,3:奖品
    @SerializedName("type")
    private int type;
    /** 中奖记录ID*/
    @SerializedName("award_id")
    private long awardId;

    public long getAwardId() {
        return awardId;
    }

    public void setAwardId(long awardId) {
        this.awardId = awardId;
    }

    /** 构造方法 */
    public JSShakeReward() {
        super();
    }

    public String getAwardCode() {
        return awardCode;
    }

    public List<JSShakeAwardContent> getSendCouponKinds() {
        return sendCouponKinds;
    }

    public int getSendScore() {
        return sendScore;
    }

    public long getShakeId() {
        return shakeId;
    }

    public int getType() {
        return type;
    }

    public void setAwardCode(String awardCode) {
        this.awardCode = awardCode;
    }

    public void setSendCouponKinds(List<JSShakeAwardContent> sendCouponKinds) {
        this.sendCouponKinds = sendCouponKinds;
    }

    public void setSendScore(int sendScore) {
        this.sendScore = sendScore;
    }

    public void setShakeId(long shakeId) {
        this.shakeId = shakeId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
