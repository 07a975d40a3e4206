/*
 * Describes one step of a recommendation reward: the number of recommendations and recharge amount
 * it relates to, the score sent and the coupon kinds sent. Values pass through Gson untouched.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

import java.util.List;

public class JSCardRecommendMilestonInfo implements BaseType, UnMixable {

    private static final long serialVersionUID = 1L;

    /**
     * Double as received; no rounding or currency handling happens here.
     */
    @SerializedName("recharge_money")
    private double rechargeMoney;

    @SerializedName("recommend_number")
    private int recommendNumber;

    /**
     * Java name score maps to key send_score; only the annotation governs what Gson reads.
     */
    @SerializedName("send_score")
    private int score;

    /**
     * List element type is JSCardRecommendSendCouponKind; null when the key is absent.
     */
    @SerializedName("send_couponkinds")
    private List<JSCardRecommendSendCouponKind> sendCouponKinds;

    public double getRechargeMoney() {
        return rechargeMoney;
    }

    public int getRecommendNumber() {
        return recommendNumber;
    }

    public int getScore() {
        return score;
    }

    public List<JSCardRecommendSendCouponKind> getSendCouponKinds() {
        return sendCouponKinds;
    }

    public void setRechargeMoney(double rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public void setRecommendNumber(int recommendNumber) {
        this.recommendNumber = recommendNumber;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSendCouponKinds(List<JSCardRecommendSendCouponKind> sendCouponKinds) {
        this.sendCouponKinds = sendCouponKinds;
    }
}
