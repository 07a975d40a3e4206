/*
 * Gathers the values sent at login: the phone number, a password or captcha, and device details
 * such as id, model and os. It has plain getters and setters only, with no checks on any value.
 * Unlike the other models here, it implements BaseType but not UnMixable and carries no
 * SerializedName annotations.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;

public class LoginParam implements BaseType {
    private static final long serialVersionUID = 6561454313952638146L;

    /** 手机号 */
    private String account;

    /** 验证码 */
    private String captcha;

    /** 设备ID */
    private String deviceId;

    /**
     * An int with no named values in this class, and setDirection stores whatever it is given.
     */
    private int direction;

    private String os;

    /** 密码 */
    public String password;

    private String phoneModel;

    /**
     * Stored and returned as given, since this class defines no format for it.
     */
    private String preplaceMsg;

    /** 重复发送标识 */
    private int resend;

    public String getAccount() {
        return account;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDirection() {
        return direction;
    }

    public String getOs() {
        return os;
    }

    /**
     * password is public, unlike the other fields, so it can also be read or assigned directly
     * without this getter or setPassword.
     */
    public String getPassword() {
        return password;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getPreplaceMsg() {
        return preplaceMsg;
    }

    public int getResend() {
        return resend;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setPreplaceMsg(String preplaceMsg) {
        this.preplaceMsg = preplaceMsg;
    }

    public void setResend(int resend) {
        this.resend = resend;
    }
}
