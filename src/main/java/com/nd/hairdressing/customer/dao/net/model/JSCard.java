/*
 * Aggregates one membership card as delivered in JSON: the brand, a default salon, several nested
 * summary objects, a list of coupon items and integer status codes. Gson fills each field, and
 * object fields stay null when their key is absent. Sign-in state is compared by callers against
 * the CHECKIN_STATUS_* constants. The one computed value, isHaveGoods, combines the goods-empty
 * flag with the goods status.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

import java.util.List;

/**
 * 会员卡
 */
public class JSCard implements BaseType, UnMixable {

    private static final long serialVersionUID = 1L;

    /**
     * Values expected in checkinStatus; this class never compares against them, callers do.
     */
    public static final int CHECKIN_STATUS_NO = 0;

    public static final int CHECKIN_STATUS_YES = 1;

    public static final int CHECKIN_STATUS_HAVE_NOT = 2;

    /**
     * Nested brand object; it is null if the JSON has no brand key, so callers must check it
     * before reading it.
     */
    private JSBrand brand;

    /**
     * Any int is accepted, including codes outside the three constants; a missing key leaves 0,
     * which equals CHECKIN_STATUS_NO.
     */
    @SerializedName("checkinrecord_status")
    private int checkinStatus; //签到状态，取值见CHECKIN_STATUS_*

    @SerializedName("consumptionrecord_summary")
    private JSCardConsumptionRecordSummary consumptionRecordSummary;

    @SerializedName("coupon_summary")
    private JSCardCouponSummary couponSummary;

    @SerializedName("default_salon")
    private JSSalon defaultSalon;

    /**
     * Raw integer from first_checkin with no helper; its meaning is left to callers.
     */
    @SerializedName("first_checkin")
    private int firstCheckin;

    @SerializedName("first_recommend")
    private int firstRecommend;

    /**
     * 商品是否为空
     */
    @SerializedName("goods_empty")
    private boolean goodsEmpty;

    /**
     * Read by isHaveGoods, where only the value 1 counts as enabled.
     */
    @SerializedName("goods_status")
    private int goodsStatus; //商品功能状态，1：开启

    /**
     * 会员卡的id
     */
    private long id;

    /**
     * 会员卡设置的会员权益
     */
    private List<JSCardPcouponitem> pcouponitems;

    @SerializedName("recharge_summary")
    private JSRechargeSummary rechargeSummary;

    /**
     * The Java name differs from the key recommend_activity_status; Gson relies only on the
     * annotation, so searches for the key will not find the field name.
     */
    @SerializedName("recommend_activity_status")
    private int recommendReward;

    @SerializedName("score_summary")
    private JSCardScoreSummary scoreSummary;

    @SerializedName("vip_summary")
    private JSCardVipSummary vipSummary;

    public JSBrand getBrand() {
        return brand;
    }

    public int getCheckinStatus() {
        return checkinStatus;
    }

    public JSCardConsumptionRecordSummary getConsumptionRecordSummary() {
        return consumptionRecordSummary;
    }

    public JSCardCouponSummary getCouponSummary() {
        return couponSummary;
    }

    public JSSalon getDefaultSalon() {
        return defaultSalon;
    }

    public int getFirstCheckin() {
        return firstCheckin;
    }

    public int getFirstRecommend() {
        return firstRecommend;
    }

    public int getGoodsStatus() {
        return goodsStatus;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so a caller that adds to or removes from it changes this
     * card's list; the result is null when the key is absent.
     */
    public List<JSCardPcouponitem> getPcouponitems() {
        return pcouponitems;
    }

    public JSRechargeSummary getRechargeSummary() {
        return rechargeSummary;
    }

    public int getRecommendReward() {
        return recommendReward;
    }

    public JSCardScoreSummary getScoreSummary() {
        return scoreSummary;
    }

    public JSCardVipSummary getVipSummary() {
        return vipSummary;
    }

    public boolean isGoodsEmpty() {
        return goodsEmpty;
    }

    /**
     * true:有商品，false：没商品
     */
    public boolean isHaveGoods() {
        // Both conditions must hold. With goodsEmpty false and goodsStatus 1 the result is true;
        // goodsEmpty true, or goodsStatus 0 or 2, gives false.
        return !goodsEmpty && goodsStatus == 1;
    }

    public void setBrand(JSBrand brand) {
        this.brand = brand;
    }

    public void setCheckinStatus(int checkinStatus) {
        this.checkinStatus = checkinStatus;
    }

    public void setConsumptionRecordSummary(JSCardConsumptionRecordSummary consumptionRecordSummary) {
        this.consumptionRecordSummary = consumptionRecordSummary;
    }

    public void setCouponSummary(JSCardCouponSummary couponSummary) {
        this.couponSummary = couponSummary;
    }

    public void setDefaultSalon(JSSalon defaultSalon) {
        this.defaultSalon = defaultSalon;
    }

    public void setFirstCheckin(int firstCheckin) {
        this.firstCheckin = firstCheckin;
    }

    public void setFirstRecommend(int firstRecommend) {
        this.firstRecommend = firstRecommend;
    }

    public void setGoodsEmpty(boolean goodsEmpty) {
        this.goodsEmpty = goodsEmpty;
    }

    public void setGoodsStatus(int goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPcouponitems(List<JSCardPcouponitem> pcouponitems) {
        this.pcouponitems = pcouponitems;
    }

    public void setRechargeSummary(JSRechargeSummary rechargeSummary) {
        this.rechargeSummary = rechargeSummary;
    }

    public void setRecommendReward(int recommendReward) {
        this.recommendReward = recommendReward;
    }

    public void setScoreSummary(JSCardScoreSummary scoreSummary) {
        this.scoreSummary = scoreSummary;
    }

    public void setVipSummary(JSCardVipSummary vipSummary) {
        this.vipSummary = vipSummary;
    }
}
