/*
 * Holds a worker's id, avatar and two names read from JSON, where the keys nickname and realname
 * map onto nickName and realName. getName builds one display name from both names.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.customer.utils.Utils;

public class JSWorker implements BaseType, UnMixable {
    private static final long serialVersionUID = 136128405159494606L;
    private String avatar;
    private long id;
    @SerializedName("nickname")
    private String nickName;
    @SerializedName("realname")
    private String realName;
    
    public String getAvatar() {
        return avatar;
    }
    
    public long getId() {
        return id;
    }
    
    /**
     * Passes both names to Utils.getWorkName, nickname first, and returns its result. Neither
     * field is changed by the call.
     */
    public String getName() {
        return Utils.getWorkName(nickName, realName);
    }
    
    public String getNickName() {
        return nickName;
    }
    
    public String getRealName() {
        return realName;
    }
    
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    
    public void setRealName(String realName) {
        this.realName = realName;
    }
}
