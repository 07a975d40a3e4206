package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * 摇一摇   摇到的结果 只有提示语
 */
public class JSShakeNotice implements BaseType,UnMixable{

    /**
     * Prompt-only shake result. Absent keys leave the longs at 0 and the strings null.
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("vcode")
    private String vcode; 
    
    @SerializedName("alert")
    private String alert;

    @SerializedName("user_id")
    private long userId;
    
    @SerializedName("salon_id")
    private long salonId;
    
    /**
     * The JSON key id is bound to shakeId. JSShakeReward reads its own shakeId from shake_id
     * instead.
     */
    @SerializedName("id")
    private long shakeId;

    /**
     * @return  alert
     */
    public String getAlert() {
        return alert;
    }

    /**
     * @return  salonId
     */
    public long getSalonId() {
        return salonId;
    }

    /**
     * @return  shakeId
     */
    public long getShakeId() {
        return shakeId;
    }

    /**
     * @return  userId
     */
    public long getUserId() {
        return userId;
    }

    /**
     * @return  vcode
     */
    public String getVcode() {
        return vcode;
    }

    /**
     * @param alert Set alert.
     */
    public void setAlert(String alert) {
        this.alert = alert;
    }

    /**
     * @param salonId Set salonId.
     */
    public void setSalonId(long salonId) {
        this.salonId = salonId;
    }

    /**
     * @param shakeId Set shakeId.
     */
    public void setShakeId(long shakeId) {
        this.shakeId = shakeId;
    }

    /**
     * @param userId Set userId.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * @param vcode Set vcode.
     */
    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
    
}
