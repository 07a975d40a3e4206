/*
 * Holds the signed-in user's OAuth data as one shared instance whose fields mirror entries in
 * ConfigHelper's local store. getInstance builds the instance once and reads each persisted field
 * back from the store. Every setter except setJobList writes its value to the field and also to
 * the store under a matching "oauth_info_user_*" key, so values survive a restart. The city is
 * stored field by field but is read back only when getCity is first called. The @SerializedName
 * annotations give Gson the JSON names uid, nickname, access_token, token_type and expires_in for
 * those fields.
 */
package com.nd.hairdressing.customer.manager.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.tools.ConfigHelper;
import com.nd.hairdressing.customer.dao.net.model.JSCity;
import com.nd.hairdressing.customer.dao.net.model.JSDict;

import java.util.List;

/**
 * 授权信息
 */
public class OAuthInfo implements BaseType {
    private static final long serialVersionUID = 3382794230590473211L;

    /**
     * Lazily created shared instance; it stays null until the first getInstance call.
     */
    private static OAuthInfo oAuthInfo = null;

    /**
     * Private, so callers must obtain the object through getInstance.
     */
    private OAuthInfo() {
    }

    /**
     * 首次获取时从本地配置加载
     */
    public static synchronized OAuthInfo getInstance() {
        // The method is synchronized, so two threads making the first call at once cannot both
        // build and load an instance. When nothing has been stored, the numeric fields fall back
        // to user id -1, sex 0 and expiresIn 0, and isLogined falls back to false.
        if (oAuthInfo == null) {
            oAuthInfo = new OAuthInfo();
            oAuthInfo.userId = ConfigHelper.getInstance().loadLongKey("oauth_info_user_id", -1L);
            oAuthInfo.userName = ConfigHelper.getInstance().loadKey("oauth_info_user_name");
            oAuthInfo.nickName = ConfigHelper.getInstance().loadKey("oauth_info_user_nickname");
            oAuthInfo.avatar = ConfigHelper.getInstance().loadKey("oauth_info_user_avatar");
            oAuthInfo.sex = ConfigHelper.getInstance().loadIntKey("oauth_info_user_sex", 0);
            oAuthInfo.accessToken = ConfigHelper.getInstance().loadKey("oauth_info_user_access_token");
            oAuthInfo.tokenType = ConfigHelper.getInstance().loadKey("oauth_info_user_token_type");
            oAuthInfo.expiresIn = ConfigHelper.getInstance().loadIntKey("oauth_info_user_expires_in", 0);
            oAuthInfo.scope = ConfigHelper.getInstance().loadKey("oauth_info_user_scope");
            oAuthInfo.isLogined = ConfigHelper.getInstance().loadBooleanKey("oauth_info_user_is_logined", false);

        }
        return oAuthInfo;
    }

    @SerializedName("uid")
    private long userId;
    private String userName;

    @SerializedName("nickname")
    private String nickName;
    private String avatar;
    private int sex;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("expires_in")
    private int expiresIn;
    private String scope;
    /**
     * getInstance does not load this field; getCity fills it from the store on first access.
     */
    private JSCity city;
    /**
     * Held in memory only because setJobList does not persist it, so it is null in a fresh process
     * until it is set again.
     */
    private List<JSDict> jobList;

    /**
     * Persisted under oauth_info_user_is_logined and false by default.
     */
    private boolean isLogined;

    /**
     * Sets every persisted login field in one call by going through the individual setters, so
     * each value is also written to the store. The city and the job list are left untouched.
     */
    public void setOAuthInfo(long userId, String userName, String nickName, String avatar, int sex, String accessToken,
            String tokenType, int expiresIn, String scope, boolean isLogined) {
        setUserId(userId);
        setUserName(userName);
        setNickName(nickName);
        setAvatar(avatar);
        setSex(sex);
        setAccessToken(accessToken);
        setTokenType(tokenType);
        setExpiresIn(expiresIn);
        setScope(scope);
        setLogined(isLogined);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAvatar() {
        return avatar;
    }

    public JSCity getCity() {
        // Built once from the stored city keys, with enable and hot defaulting to 0. After that
        // the cached object is returned, so the store is not read again unless setCity replaces
        // the cached object.
        if (city == null) {
            city = new JSCity();
            city.setCityCode(ConfigHelper.getInstance().loadKey("oauth_info_user_city_code"));
            city.setCityName(ConfigHelper.getInstance().loadKey("oauth_info_user_city_name"));
            city.setPinyin(ConfigHelper.getInstance().loadKey("oauth_info_user_city_pinyin"));
            city.setPy(ConfigHelper.getInstance().loadKey("oauth_info_user_city_py"));
            city.setEnable(ConfigHelper.getInstance().loadIntKey("oauth_info_user_city_enable", 0));
            city.setHot(ConfigHelper.getInstance().loadIntKey("oauth_info_user_city_hot", 0));
            city.setAreaCode(ConfigHelper.getInstance().loadKey("oauth_info_user_city_areacode"));

        }
        return city;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public List<JSDict> getJobList() {
        return jobList;
    }

    public String getJobListString() {
        // Joins job names with ", " and adds no trailing separator; for example, names A, B, C
        // give "A, B, C". A null or empty list gives an empty string.
        StringBuffer con = new StringBuffer();
        if (jobList != null) {
            for (int i = 0; i < jobList.size(); i++) {
                con.append(jobList.get(i).getName());
                if (i != jobList.size() - 1) {
                    con.append(", ");
                }
            }
        }
        return con.toString();
    }

    public String getNickName() {
        return nickName;
    }

    public String getScope() {
        return scope;
    }

    public int getSex() {
        return sex;
    }

    public String getTokenType() {
        return tokenType;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * 用户名
     * 
     * @return
     */
    public String getUserName() {
        return userName;
    }

    public boolean hasSetCity() {
        // Checks only whether a city code key exists in the store. The result therefore reflects
        // whether setCity has ever saved a city, whatever the cached city field holds.
        return ConfigHelper.getInstance().contains("oauth_info_user_city_code");
    }

    /**
     * 已登录
     * 
     * @return
     */
    public boolean isLogined() {
        return isLogined;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        ConfigHelper.getInstance().saveKey("oauth_info_user_access_token", accessToken);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        ConfigHelper.getInstance().saveKey("oauth_info_user_avatar", avatar);
    }

    /**
     * Caches the city and saves each of its seven fields under its own key. The city must not be
     * null, because every one of its getters is called.
     */
    public void setCity(JSCity city) {
        this.city = city;
        ConfigHelper.getInstance().saveKey("oauth_info_user_city_code", city.getCityCode());
        ConfigHelper.getInstance().saveKey("oauth_info_user_city_name", city.getCityName());
        ConfigHelper.getInstance().saveKey("oauth_info_user_city_pinyin", city.getPinyin());
        ConfigHelper.getInstance().saveKey("oauth_info_user_city_py", city.getPy());
        ConfigHelper.getInstance().saveIntKey("oauth_info_user_city_enable", city.getEnable());
        ConfigHelper.getInstance().saveIntKey("oauth_info_user_city_hot", city.getHot());
        ConfigHelper.getInstance().saveKey("oauth_info_user_city_areacode", city.getAreaCode());
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
        ConfigHelper.getInstance().saveIntKey("oauth_info_user_expires_in", expiresIn);
    }

    public void setJobList(List<JSDict> jobList) {
        this.jobList = jobList;
    }

    public void setLogined(boolean isLogined) {
        this.isLogined = isLogined;
        ConfigHelper.getInstance().saveBooleanKey("oauth_info_user_is_logined", isLogined);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        ConfigHelper.getInstance().saveKey("oauth_info_user_nickname", nickName);
    }

    public void setScope(String scope) {
        this.scope = scope;
        ConfigHelper.getInstance().saveKey("oauth_info_user_scope", scope);
    }

    public void setSex(int sex) {
        this.sex = sex;
        ConfigHelper.getInstance().saveIntKey("oauth_info_user_sex", sex);
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
        ConfigHelper.getInstance().saveKey("oauth_info_user_token_type", tokenType);
    }

    public void setUserId(long userId) {
        this.userId = userId;
        // Saved with saveLongKey, so the full long id is kept.
        ConfigHelper.getInstance().saveLongKey("oauth_info_user_id", userId);
    }

    public void setUserName(String userName) {
        this.userName = userName;
        ConfigHelper.getInstance().saveKey("oauth_info_user_name", userName);
    }

}
