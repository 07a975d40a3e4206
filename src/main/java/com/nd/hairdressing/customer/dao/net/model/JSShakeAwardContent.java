package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * 摇一摇  发放奖项记录
 */
public class JSShakeAwardContent implements BaseType, UnMixable {

    /**
     * Keys are mixed: brand_id and is_business are snake_case, while startTime and endTime are
     * camel-case on the wire.
     */
    private static final long serialVersionUID = 1L;

    /** 名称*/
    @SerializedName("name")
    private String name;

    /** 集团ID*/

    @SerializedName("brand_id")
    private long brandId;
    
    /** 门店ID,逗号分隔的ID字符串*/
    @SerializedName("salons")
    private String salons;

    /** 优惠券状态 1启用 0停用 删除*/
    @SerializedName("status")
    private int status;
    /** 是否只给适用门店设计师用*/
    @SerializedName("is_business")
    private int isBusiness;
    /**消费金额*/
    @SerializedName("minmum_consumption")
    private double minimumConsumption;
    
    /** 
     * 优惠券类型
     * 1：折扣
     * 2：满减折扣
     * 3：免费券
     * 4：满赠券
     */
    @SerializedName("type")
    private int type;

    /** 领取开始时间*/
    @SerializedName("startTime")
    private long startTime;

    /** 领取截至时间*/
    @SerializedName("endTime")
    private long endTime;

    /** 说明*/
    @SerializedName("remark")
    private String remark;

    
    /**
     * Stored as long, but setId takes an Integer that is unboxed, so passing null throws
     * NullPointerException.
     */
    @SerializedName("id")
    private long id;
    /** 适用的奖项个数   如果是有适用门店 这里代表的是 每家门店的个数*/
    @SerializedName("appointed")
    private int appointed;

    /** 构造方法 */
    public JSShakeAwardContent() {
        super();
    }

    /**
     * @return  appointed
     */
    public int getAppointed() {
        return appointed;
    }


    /**
     * @return  brandId
     */
    public long getBrandId() {
        return brandId;
    }


    /**
     * @return  endTime
     */
    public long getEndTime() {
        return endTime;
    }


    /**
     * @return  id
     */
    public long getId() {
        return id;
    }


    /**
     * @return  isBusiness
     */
    public int getIsBusiness() {
        return isBusiness;
    }


    /**
     * @return  minimumConsumption
     */
    public double getMinimumConsumption() {
        // Bound to the JSON key minmum_consumption. That spelling, not the field name, has to
        // match the payload.
        return minimumConsumption;
    }


    /**
     * @return  name
     */
    public String getName() {
        return name;
    }


    /**
     * @return  remark
     */
    public String getRemark() {
        return remark;
    }


    /**
     * @return  salons
     */
    public String getSalons() {
        // Raw comma-separated string. Callers split it themselves, and it stays null when the key
        // is absent.
        return salons;
    }


    /**
     * @return  startTime
     */
    public long getStartTime() {
        return startTime;
    }


    /**
     * @return  status
     */
    public int getStatus() {
        return status;
    }


    /**
     * @return  type
     */
    public int getType() {
        return type;
    }


    /**
     * @param appointed Set appointed.
     */
    public void setAppointed(int appointed) {
        this.appointed = appointed;
    }


    /**
     * @param brandId Set brandId.
     */
    public void setBrandId(int brandId) {
        // The int argument widens into the long field, so only ids within int range go through
        // this setter.
        this.brandId = brandId;
    }


    /**
     * @param endTime Set endTime.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }


    /**
     * @param id Set id.
     */
    public void setId(Integer id) {
        // Unboxing happens here, so a null argument fails before the field is touched.
        this.id = id;
    }


    /**
     * @param isBusiness Set isBusiness.
     */
    public void setIsBusiness(int isBusiness) {
        this.isBusiness = isBusiness;
    }


    /**
     * @param minimumConsumption Set minimumConsumption.
     */
    public void setMinimumConsumption(double minimumConsumption) {
        this.minimumConsumption = minimumConsumption;
    }


    /**
     * @param name Set name.
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * @param remark Set remark.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }


    /**
     * @param salons Set salons.
     */
    public void setSalons(String salons) {
        this.salons = salons;
    }


    /**
     * @param startTime Set startTime.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    /**
     * @param status Set status.
     */
    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * @param type Set type.
     */
    public void setType(int type) {
        this.type = type;
    }

}
