/*
 * Configures one recommendation activity: its time window, salon and creating worker ids, status
 * and type codes, notify type, coupon counters and an ordered list of milestone steps. Only
 * isRecommendOpen computes anything, from status; the milestone list keeps whatever order the JSON
 * array had.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

import java.util.List;

public class JSCardRecommendMilestones implements BaseType, UnMixable {

    private static final long serialVersionUID = 1L;

    /**
     * Raw begin time; unlike the coupon kind, no scaled millisecond getter exists for it or
     * endTime.
     */
    @SerializedName("begin_time")
    private long beginTime;

    @SerializedName("create_worker_id")
    private long createWorkerId;

    /**
     * The deleted, sent and used coupon counters are independent ints; nothing keeps them
     * consistent with each other.
     */
    @SerializedName("delete_coupon_num")
    private int deleteCouponNum;

    @SerializedName("end_time")
    private long endTime;

    private long id;

    @SerializedName("notify_type")
    private int notifyType;

    /**
     * Java name recomendMilestones differs in spelling from the key recommend_milestones, so only
     * the annotation string decides the mapping.
     */
    @SerializedName("recommend_milestones")
    private List<JSCardRecommendMilestonInfo> recomendMilestones;

    @SerializedName("salon_id")
    private long salonId;

    @SerializedName("send_coupon_num")
    private int sendCouponNum;

    /**
     * Read by isRecommendOpen; other codes are stored without meaning here.
     */
    private int status;

    private int type;

    /**
     * Display name sent beside type; the class does not derive one from the other.
     */
    @SerializedName("type_name")
    private String typeName;

    @SerializedName("used_coupon_num")
    private int usedcouponNum;

    public long getBeginTime() {
        return beginTime;
    }

    public long getCreateWorkerId() {
        return createWorkerId;
    }

    public int getDeleteCouponNum() {
        return deleteCouponNum;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getId() {
        return id;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public List<JSCardRecommendMilestonInfo> getRecomendMilestones() {
        return recomendMilestones;
    }

    public long getSalonId() {
        return salonId;
    }

    public int getSendCouponNum() {
        return sendCouponNum;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getUsedcouponNum() {
        return usedcouponNum;
    }

    /**
     * 推荐活动是否启用
     */
    public boolean isRecommendOpen() {
        // Returns true only for status 1; a status of 0, 2 or a missing key (default 0) means
        // closed.
        return status == 1;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setCreateWorkerId(long createWorkerId) {
        this.createWorkerId = createWorkerId;
    }

    public void setDeleteCouponNum(int deleteCouponNum) {
        this.deleteCouponNum = deleteCouponNum;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public void setRecomendMilestones(List<JSCardRecommendMilestonInfo> recomendMilestones) {
        this.recomendMilestones = recomendMilestones;
    }

    public void setSalonId(long salonId) {
        this.salonId = salonId;
    }

    public void setSendCouponNum(int sendCouponNum) {
        this.sendCouponNum = sendCouponNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUsedcouponNum(int usedcouponNum) {
        this.usedcouponNum = usedcouponNum;
    }
}
