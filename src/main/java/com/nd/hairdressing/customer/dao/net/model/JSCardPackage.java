/*
 * A lighter card record for a card list: brand, default salon, consumption, coupon and VIP
 * summaries, and goods flags. Unlike JSCard it has no check-in, recommendation, score or recharge
 * data. Its goods check reads only the status code.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * 会员卡包
 */
public class JSCardPackage implements BaseType, UnMixable {

    private static final long serialVersionUID = 1L;

    private JSBrand brand;

    /**
     * Field and accessor spell consumptionrecordSummary, while JSCard spells
     * consumptionRecordSummary; code moving between the two classes must use each one's own getter
     * name.
     */
    @SerializedName("consumptionrecord_summary")
    private JSCardConsumptionRecordSummary consumptionrecordSummary;

    @SerializedName("coupon_summary")
    private JSCardCouponSummary couponSummary;

    @SerializedName("default_salon")
    private JSSalon defaultSalon;

    /**
     * Stored but not consulted by isOpenGoods; callers needing a card with goods must test it
     * separately.
     */
    @SerializedName("goods_empty")
    private boolean goodsEmpty;

    @SerializedName("goods_status")
    private int goodsStatus;

    private long id;

    @SerializedName("vip_summary")
    private JSCardVipSummary vipSummary;

    public JSBrand getBrand() {
        return brand;
    }

    public JSCardConsumptionRecordSummary getConsumptionrecordSummary() {
        return consumptionrecordSummary;
    }

    public JSCardCouponSummary getCouponSummary() {
        return couponSummary;
    }

    public JSSalon getDefaultSalon() {
        return defaultSalon;
    }

    public int getGoodsStatus() {
        return goodsStatus;
    }

    public long getId() {
        return id;
    }

    public JSCardVipSummary getVipSummary() {
        return vipSummary;
    }

    public boolean isGoodsEmpty() {
        return goodsEmpty;
    }

    /**
     * True only when goodsStatus is 1; unlike JSCard.isHaveGoods it ignores goodsEmpty, so a
     * package with status 1 and no goods still returns true.
     */
    public boolean isOpenGoods() {
        return goodsStatus == 1;
    }

    public void setBrand(JSBrand brand) {
        this.brand = brand;
    }

    public void setConsumptionrecordSummary(JSCardConsumptionRecordSummary consumptionrecordSummary) {
        this.consumptionrecordSummary = consumptionrecordSummary;
    }

    public void setCouponSummary(JSCardCouponSummary couponSummary) {
        this.couponSummary = couponSummary;
    }

    public void setDefaultSalon(JSSalon defaultSalon) {
        this.defaultSalon = defaultSalon;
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

    public void setVipSummary(JSCardVipSummary vipSummary) {
        this.vipSummary = vipSummary;
    }
}
