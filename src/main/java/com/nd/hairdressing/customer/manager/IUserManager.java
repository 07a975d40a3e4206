/*
 * Declares the user-side operations: login and logout, first-use, guide and city-locating flags,
 * the current city and saved login details, profile, verification codes, attendance and schedule
 * calls, cache cleanup and size, the city list, version info, weather, birth formatting and MAC
 * upload. ManagerFactory.getUserInstance returns one shared UserManager for it. The flag getters
 * and setters, logout, getCurrentCity, setCurrentCity, saveOAuthInfo, setLogined, the four
 * Context-taking cache methods and getBirthString declare no checked exception. All other methods
 * declare NdException, so callers must handle it.
 */
package com.nd.hairdressing.customer.manager;

import android.content.Context;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.customer.dao.net.model.JSBirth;
import com.nd.hairdressing.customer.dao.net.model.JSCity;
import com.nd.hairdressing.customer.dao.net.model.JSDict;
import com.nd.hairdressing.customer.dao.net.model.JSLocation;
import com.nd.hairdressing.customer.dao.net.model.JSLogin;
import com.nd.hairdressing.customer.dao.net.model.JSSchedule;
import com.nd.hairdressing.customer.dao.net.model.JSScheduleStateGet;
import com.nd.hairdressing.customer.dao.net.model.JSUserDetail;
import com.nd.hairdressing.customer.dao.net.model.JSUserDetailSave;
import com.nd.hairdressing.customer.dao.net.model.JSVerification;
import com.nd.hairdressing.customer.dao.net.model.JSVersionUpdateInfo;
import com.nd.hairdressing.customer.dao.net.model.JSWeather;
import com.nd.hairdressing.customer.dao.net.model.LoginParam;
import com.nd.hairdressing.customer.dao.net.model.ScheduleParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理类
 */
public interface IUserManager {

    /**
     * 登录接口
     *
     * @param loginParam
     * @return
     * @throws NdException
     */
    JSLogin doLogin(LoginParam loginParam) throws NdException;

    /**
     * 退出登录
     */
    void logout();

    /**
     * Paired with setFirstUsed. CustomerConfigHelper.IS_FIRST_USED has a matching key name, though
     * nothing shown here ties the two together.
     */
    boolean isFirstUsed();

    void setFirstUsed(boolean isFirstUsed);

    /**
     * Paired with setToShowGuide, which is declared after the locate-city pair.
     */
    boolean toShowGuide();

    /**
     * Paired with setToLocateCity, not a setToLocationCity. The getter says Location and the
     * setter says Locate, so search for both forms when changing this flag.
     */
    boolean toLocationCity();

    void setToLocateCity(boolean isToLocateCity);

    void setToShowGuide(boolean isToShowGuide);

    /**
     * 保存用户定位信息
     *
     * @param location
     * @throws NdException
     */
    void saveLocation(JSLocation location) throws NdException;

    /**
     * 获取当前城市
     *
     * @return
     */
    JSCity getCurrentCity();

    /**
     * Counterpart of getCurrentCity. Neither declares NdException, so callers need no try block.
     * locateCity, which finds a city from longitude and latitude, does declare it.
     */
    void setCurrentCity(JSCity city);

    /**
     * 登录后保存用户信息
     */
    void saveOAuthInfo(long userId, String userName, String nickName, String avatar, int sex, String accessToken, String tokenType, int expiresIn, String scope, boolean isLogined);

    /**
     * 提交用户反馈
     */
    void commitFeedbacks(String content, String contact) throws NdException;

    /**
     * 获取用户信息
     */
    JSUserDetail getUserDetail() throws NdException;

    /**
     * 获取职业列表
     *
     * @return
     */
    List<JSDict> getJobList() throws NdException;

    /**
     * 保存用户资料
     */
    void saveUserDetail(JSUserDetailSave userDetailSave) throws NdException;

    /**
     * 获取验证码
     *
     * @param mobile
     */
    void getCode(String mobile) throws NdException;

    /**
     * 重新获取验证吗
     *
     * @param mobile
     * @throws NdException
     */
    void reGetCode(String mobile) throws NdException;

    /**
     * 获取认证信息
     */
    JSVerification getVerification() throws NdException;

    /**
     * 用户认证
     */
    void applyVerification(JSVerification verification) throws NdException;

    /**
     * 申请人头像
     */
    String uploadPhoto(String filePath) throws NdException;

    /**
     * 添加考勤
     */
    void notifyComeOrLeave(long shopIBeaconId, int status) throws NdException;

    /**
     * 查询考勤状态：已在店内/已离店/未签到
     */
    JSScheduleStateGet getScheduleState() throws NdException;

    /**
     * 修改考勤状态：已在店内/已离店/未签到
     */
    void saveScheduleState(int state) throws NdException;

    /**
     * 增加预约信息以及添加多个群
     */
    void addSchedule(ScheduleParam scheduleParam) throws NdException;

    /**
     * 查询预约人列表
     */
    ArrayList<JSSchedule> listScheduleBySection(int fromDate, int toDate) throws NdException;

    /**
     * 删除预约
     */
    void deleteSchedule(long scheduleId) throws NdException;

    /**
     * 根据日期查询预约列表
     */
    ArrayList<JSSchedule> listScheduleByDate(int date) throws NdException;

    /**
     * 删除缓存
     */
    void cleanFiles(Context context);

    /**
     * 删除缓存文件
     */
    void cleanInternalCache(Context context);

    /**
     * 删除缓存文件
     */
    void cleanExternalCache(Context context);

    /**
     * 获取缓存大小
     */
    String getCacheSize(Context context);

    /**
     * isHot is a boxed Boolean, so null can be passed, while isEnable cannot be null. What a null
     * isHot or key means is left to the implementation.
     */
    List<JSCity> getCityList(boolean isEnable, Boolean isHot, String key) throws NdException;

    /**
     * 获取版本更新信息
     *
     * @return
     * @throws NdException
     */
    JSVersionUpdateInfo getVersionUpdateInfo() throws NdException;


    /**
     * 获取生日字符串
     *
     * @param birth
     * @return yyyy-MM-dd
     */
    String getBirthString(JSBirth birth);

    /**
     * 上传MAC地址
     */
    void uploadMac() throws NdException;

    /**
     * 定位城市
     */
    JSCity locateCity(double longitude, double latitude) throws NdException;

    /**
     * 查询指定城市天气状态
     */
    JSWeather getWeatherInfo(int date) throws NdException;

	/**
	 * 是否已经登陆
	 * @return
	 */
	boolean isLogined()throws NdException;

	/**
	 * Unlike isLogined above, this declares no NdException. saveOAuthInfo also takes an isLogined
	 * argument, and CustomerConfigHelper has a matching OAUTH_INFO_USER_IS_LOGINED key name.
	 */
	void setLogined(boolean bLogined);


}
