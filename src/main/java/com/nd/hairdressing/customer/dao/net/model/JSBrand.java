/*
 * Describes a brand from JSON: numeric ids, an industry object, a logo address, a name and an
 * app-type code. Gson maps app_type, communicate_id and logo through annotations and the remaining
 * fields under default naming. The only derived value is isCanOrder, which is read from appType.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * 品牌
 */
public class JSBrand implements BaseType, UnMixable {

    private static final long serialVersionUID = 1L;

    /**
     * Only isCanOrder interprets this field; the Java name can change safely, but editing the
     * annotation string changes which JSON key fills it.
     */
    @SerializedName("app_type")
    private int appType;

    /**
     * 对应Id
     */
    @SerializedName("communicate_id")
    private int communicateId;

    /**
     * 品牌的id
     */
    private long id;

    /**
     * 行业
     */
    private JSIndustry industry;

    /**
     * 图片
     */
    @SerializedName("logo")
    private String logoUrl;

    /**
     * 品牌名称
     */
    private String name;

    public int getAppType() {
        return appType;
    }

    public int getCommunicateId() {
        return communicateId;
    }

    public long getId() {
        return id;
    }

    public JSIndustry getIndustry() {
        return industry;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * True only when appType is exactly 1; a brand whose JSON lacks app_type keeps 0 and returns
     * false, as do any other codes such as 2.
     */
    public boolean isCanOrder() {
        return appType == 1;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setCommunicateId(int communicateId) {
        this.communicateId = communicateId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIndustry(JSIndustry industry) {
        this.industry = industry;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
