/*
 * Groups the account-related server calls: login and temporary passwords, profile reads and
 * writes, verification, feedback, notices, city lookup, version checks and photo upload. Each
 * static method builds its URL from a template through getBaseUrl. Writes serialize a HashMap or
 * model object with Gson, and answers are parsed with JsonUtil. doLogin, getCodeRequest,
 * getCityList, getVersionUpdateInfo and locateCity use the plain get and post helpers. The rest go
 * through the OAuth variants, including PUT for profile updates.
 */
package com.nd.hairdressing.customer.dao.net.client;

import android.text.TextUtils;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.utils.JsonUtil;
import com.nd.hairdressing.customer.Constants;
import com.nd.hairdressing.customer.dao.net.model.JSCity;
import com.nd.hairdressing.customer.dao.net.model.JSDict;
import com.nd.hairdressing.customer.dao.net.model.JSLocation;
import com.nd.hairdressing.customer.dao.net.model.JSLogin;
import com.nd.hairdressing.customer.dao.net.model.JSScheduleStateGet;
import com.nd.hairdressing.customer.dao.net.model.JSUserDetail;
import com.nd.hairdressing.customer.dao.net.model.JSUserDetailSave;
import com.nd.hairdressing.customer.dao.net.model.JSVerification;
import com.nd.hairdressing.customer.dao.net.model.JSVersionUpdateInfo;
import com.nd.hairdressing.customer.dao.net.model.LoginParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户
 *
 */
public class UserClient extends CustomerHttpClient {

    /**
     * 申请认证
     *
     * @param userId
     * @throws NdException
     */
    public static void applyVerification(long userId, JSVerification verification) throws NdException {
        String url = getBaseUrl("/users/%d/verifications");
        String queryUrl = String.format(url, userId);

        // The body is serialized before the post, so it carries the object exactly as the caller
        // passed it. The next line then writes the returned id into that same caller-owned object.
        String jsonString = JsonUtil.getGson().toJson(verification);
        // The answer is the stored record: its id marks the sent copy as an application on file.
        verification.setId(JsonUtil.parser(postWithOauth(queryUrl, jsonString), JSVerification.class).getId());
    }

    /**
     * 提交反馈
     * <p>
     * 请求用户：需登录用户 <br>
     * 请求地址：URL
     * API/users/:user_id/feedbacks
     * <p>
     * 请求方法：POST
     * <p>
     * 请求参数：<br>
     * content string 是 反馈内容 无
     * <p>
     * user_id int 是 用户ID 无 同URL中的 :user_id
     * <p>
     * contact string 是 联系方式 无
     *
     * @param userId
     * @param content
     * @param contact
     * @throws NdException
     */
    public static void commitFeedbacks(long userId, String content, String contact) throws NdException {
        String url = getBaseUrl("/users/%d/feedbacks");

        String queryUrl = String.format(url, userId);

        // user_id is sent in the body as a JSON number as well as in the path; content and contact
        // are sent as given.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("content", content);
        params.put("contact", contact);
        params.put("user_id", userId);

        String jsonString = JsonUtil.getGson().toJson(params);
        postWithOauth(queryUrl, jsonString);
    }

    /**
     * 用户登录接口
     *
     * @param param
     * @return
     * @throws NdException
     */
    public static JSLogin doLogin(LoginParam param) throws NdException {

        // Login posts to a fixed path with no user id, using post rather than postWithOauth.
        String url = getBaseUrl("/user/login");

        Map<String, Object> params = new HashMap<String, Object>();
        // client_key and platform_id come from Constants and are the same on every login. The
        // other five fields are read from LoginParam, so param must not be null.
        params.put("client_key", Constants.CLIENT_KEY);
        params.put("platform_id", Constants.ANDROID_PLATFORM);
        params.put("account", param.getAccount());
        params.put("password", param.getPassword());
        params.put("device_id", param.getDeviceId());
        params.put("phone_model", param.getPhoneModel());
        params.put("os", param.getOs());

        String jsonString = JsonUtil.getGson().toJson(params);

        String response = post(url, jsonString);

        // The parsed JSLogin is only returned; nothing in this method stores it.
        JSLogin jsLogin = JsonUtil.parser(response, JSLogin.class);
        return jsLogin;
    }

    /**
     * 获取直营城市列表
     *
     * @param enable
     * @param hot
     * @param key
     * @return
     * @throws NdException
     */
    public static List<JSCity> getCityList(boolean enable, Boolean hot, String key) throws NdException {
        String url = getBaseUrl("/cities");

        Map<String, String> params = new HashMap<String, String>();
        // Each boolean becomes the string "1" or "0" in the query map.
        params.put("enable", (enable == true ? "1" : "0"));

        // hot is a Boolean, so it has three states: null omits the key, TRUE sends hot=1 and FALSE
        // sends hot=0. Example: enable true, hot null and key "ha" send only enable=1 and key=ha.
        if (null != hot) {
            params.put("hot", (hot == true ? "1" : "0"));
        }

        if (!TextUtils.isEmpty(key)) {
            params.put("key", key);
        }

        // The map goes to plain get as query parameters, with null as the third argument. The
        // array in the answer becomes a list of JSCity.
        String reponse = get(url, params, null);
        List<JSCity> listCity = (List<JSCity>) JsonUtil.parserList(reponse, JSCity.class);
        return listCity;
    }

    /**
     * 请求生成临时密码
     *
     * @throws NdException
     */
    public static void getCodeRequest(String account, int resend) throws NdException {

        String url = getBaseUrl("/user/gen_tmp_pwd");

        // The body carries the account with the fixed client key and platform, direction 0, and
        // the caller's resend value as a JSON number.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("client_key", Constants.CLIENT_KEY);
        params.put("platform_id", Constants.ANDROID_PLATFORM);
        params.put("account", account);
        params.put("direction", 0);
        params.put("resend", resend);

        String jsonString = JsonUtil.getGson().toJson(params);
        // The response is discarded; nothing from the server is returned to the caller.
        post(url, jsonString);
    }

    /**
     * 获取职业列表
     *
     * @return
     * @throws NdException
     */
    public static List<JSDict> getJobList() throws NdException {
        String url = getBaseUrl("/user/get_job_desc_list");

        // The job list takes no arguments; it is read with getWithOauth and parsed as JSDict
        // items.
        String response = getWithOauth(url, null);

        List<JSDict> jsJobs = JsonUtil.parserList(response, JSDict.class);
        return jsJobs;
    }

    /**
     * 查询用户的日程提醒通知状态
     *
     * @param userId
     * @param type   通知类型（1=日程提醒通知）
     * @return
     * @throws NdException
     */
    public static JSScheduleStateGet getNoticeState(long userId, int type) throws NdException {
        String urlFormat = getBaseUrl("/users/%d/notice/get?type=%d");
        // type is formatted into the query as an integer. Example: userId 4 and type 1 give
        // /users/4/notice/get?type=1.
        String url = String.format(urlFormat, userId, type);

        String response = getWithOauth(url, null);
        JSScheduleStateGet jsScheduleStateGet = JsonUtil.parser(response, JSScheduleStateGet.class);
        return jsScheduleStateGet;
    }

    /**
     * 查看用户信息
     *
     * @param userId
     * @param fields 可选字段
     * @return
     * @throws NdException
     */
    public static JSUserDetail getUserDetail(long userId, String fields) throws NdException {
        String urlFormat = getBaseUrl("/users/%d");
        String url = String.format(urlFormat, userId);

        Map<String, String> params = new HashMap<String, String>();
        // fields is put into the query map in every case, unlike SalonClient, which adds it only
        // when it is non-empty.
        params.put("fields", fields);

        String response = getWithOauth(url, params);
        JSUserDetail userDetail = JsonUtil.parser(response, JSUserDetail.class);
        return userDetail;
    }

    /**
     * 获取软件升级信息
     *
     * @param channel
     * @param version
     * @param accessToken
     * @return
     * @throws NdException
     */
    public static JSVersionUpdateInfo getVersionUpdateInfo(String channel, String version, String accessToken)
            throws NdException {
        String url = getBaseUrl("/client/gated_launch_upgrade");

        // The access token travels as a field of the JSON body on a plain post rather than through
        // postWithOauth. platform and client_id come from Constants.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("channel", channel);
        params.put("platform", Constants.ANDROID_PLATFORM);
        params.put("version", version);
        params.put("client_id", Constants.CLIENT_ID);
        params.put("access_tooken", accessToken);

        String jsonString = JsonUtil.getGson().toJson(params);
        String response = post(url, jsonString);

        JSVersionUpdateInfo jsVersionUpdateInfo = JsonUtil.parser(response, JSVersionUpdateInfo.class);
        return jsVersionUpdateInfo;
    }

    /**
     * 定位所在城市
     *
     * @param longitude
     * @param latitude
     * @return
     * @throws NdException
     */
    public static JSCity locateCity(double longitude, double latitude) throws NdException {
        String url = getBaseUrl("/city/check_enable");

        Map<String, Object> params = new HashMap<String, Object>();
        // coordinate_type is fixed to wgs-84, so callers must pass WGS-84 coordinates. The method
        // takes longitude before latitude, but the body keys are named, so only call sites must
        // keep that order.
        params.put("coordinate_type", "wgs-84");
        params.put("latitude", latitude);
        params.put("longitude", longitude);

        String jsonString = JsonUtil.getGson().toJson(params);
        String response = post(url, jsonString);

        JSCity jsCity = JsonUtil.parser(response, JSCity.class);
        return jsCity;
    }

    /**
     * 通知状态(进入离开)
     *
     * @param userId
     * @param shopIBeaconId
     * @param status        状态（进入/离开）
     * @throws NdException
     */
    public static void notifyComeOrLeave(long userId, long shopIBeaconId, int status) throws NdException {
        String urlFormat = getBaseUrl("/users/%d/ibeacon/notify");
        String url = String.format(urlFormat, userId);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shop_ibeacon_id", shopIBeaconId);
        // status is forwarded exactly as the caller gives it; this method does not define which
        // values mean entering or leaving.
        params.put("status", status);

        String jsonString = JsonUtil.getGson().toJson(params);
        postWithOauth(url, jsonString);
    }

    /**
     * 保存用户信息中的location
     *
     * @throws NdException
     */
    public static void saveLocation(long userId, JSLocation location) throws NdException {
        String url = getBaseUrl("/users/%d");

        String queryUrl = String.format(url, userId);

        Map<String, Object> params = new HashMap<String, Object>();
        // Only city_id is sent, with a PUT to the user resource. location must be non-null because
        // getCityId is called on it. saveUserDetail uses the same path and method for the full
        // profile.
        params.put("city_id", location.getCityId());

        String jsonString = JsonUtil.getGson().toJson(params);

        putWithOauth(queryUrl, jsonString);
    }

    /**
     * 保存用户日程提醒通知状态
     *
     * @param state 通知状态
     * @throws NdException
     */
    public static void saveScheduleState(long userId, int state) throws NdException {
        String urlFormat = getBaseUrl("/users/%d/notices");
        String url = String.format(urlFormat, userId);

        Map<String, Object> params = new HashMap<String, Object>();
        // type is fixed at 1, the value getNoticeState documents as the schedule reminder notice.
        // This method posts to /notices, while getNoticeState reads /notice/get.
        params.put("type", 1);
        params.put("status", state);

        String jsonString = JsonUtil.getGson().toJson(params);

        postWithOauth(url, jsonString);
    }

    /**
     * 保存用户信息
     *
     * @param userId
     * @param userDetailSave
     * @throws NdException
     */
    public static void saveUserDetail(long userId, JSUserDetailSave userDetailSave) throws NdException {
        String urlFormat = getBaseUrl("/users/%d");
        String url = String.format(urlFormat, userId);

        String jsonString = JsonUtil.getGson().toJson(userDetailSave);
        // The whole JSUserDetailSave is serialized, so the PUT body carries every field Gson emits
        // for it.
        putWithOauth(url, jsonString);
    }

    /**
     * 上传图片
     *
     * @param filePath
     * @return
     * @throws NdException
     */
    public static String uploadPhoto(String filePath) throws NdException {
        String url = getBaseUrl("/photos");
        // The arguments go filePath first, then the URL. The String returned by
        // uploadAttachmentWithOauth is passed straight back.
        return uploadAttachmentWithOauth(filePath, url);
    }


}
