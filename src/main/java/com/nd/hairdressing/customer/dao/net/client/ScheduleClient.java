/*
 * Creates, deletes and lists a user's schedules and fetches weather data, all through the OAuth
 * helpers of the base class. Writes serialize a model object with Gson, and reads parse the JSON
 * answer with JsonUtil. The methods are static and keep no state, so they can be called in any
 * order.
 */
package com.nd.hairdressing.customer.dao.net.client;

import android.text.TextUtils;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.utils.JsonUtil;
import com.nd.hairdressing.customer.dao.net.model.JSSchedule;
import com.nd.hairdressing.customer.dao.net.model.JSWeather;
import com.nd.hairdressing.customer.dao.net.model.ScheduleParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日程
 *
 */
public class ScheduleClient extends CustomerHttpClient {

    /**
     * 添加日程
     *
     * @param schedule
     * @throws NdException
     */
    public static void addNewSchedule(JSSchedule schedule) throws NdException {
        // Posts to the same path as addSchedule, also through postWithOauth.
        String url = getBaseUrl("/schedules");
        String requestData = JsonUtil.getGson().toJson(schedule);
        postWithOauth(url, requestData);
    }

    /**
     * This posts to the same endpoint as addNewSchedule, but the body is a ScheduleParam. The JSON
     * fields therefore follow that class rather than JSSchedule.
     */
    public static void addSchedule(ScheduleParam param) throws NdException {

        String url = getBaseUrl("/schedules");

        String requestData = JsonUtil.getGson().toJson(param);

        postWithOauth(url, requestData);

    }

    /**
     * 删除日程
     *
     * @param schedule_id
     * @throws NdException
     */
    public static void deleteSchedule(long schedule_id) throws NdException {
        String urlFormat = getBaseUrl("/schedules/%d");
        String url = String.format(urlFormat, schedule_id);
        // Sends a DELETE with no body; the id in the path selects the schedule.
        deleteWithOauth(url);
    }

    /**
     * 获取用户日程城市天气信息
     * <p>
     * 请求参数：<br>
     * date string 否 日期（YYYY-MM-DD） 无 默认今天 <br>
     * city_id int 否 城市ID 无 默认用户注册城市 <br>
     *
     * @param date
     * @param cityId
     * @return
     * @throws NdException
     */
    public static JSWeather getWeatherInfo(String cityId, String date) throws NdException {
        String url = getBaseUrl("/weathers");

        // Parameters go in a map handed to getWithOauth rather than into the URL string. date is
        // put in every case, while city_id is added only for a non-empty cityId.
        Map<String, String> params = new HashMap<String, String>();
        params.put("date", date);
        // fields is fixed, so every call asks for both weather and almanac data.
        params.put("fields", "weather,almanac");

        if (!TextUtils.isEmpty(cityId)) {
            params.put("city_id", cityId);
        }

        // The parameters arrive as (cityId, date), so a call that swaps the two arguments sends
        // the date as the city.
        String response = getWithOauth(url, params);

        JSWeather jsWeather = JsonUtil.parser(response, JSWeather.class);
        return jsWeather;
    }

    public static ArrayList<JSSchedule> listSchedule(long userId, long startTime, long endTime) throws NdException {
        // Both time bounds are formatted as %d longs into the query, and the answer is a JSON
        // array of JSSchedule.
        String url = getBaseUrl("/users/%d/schedules?start_time=%d&end_time=%d");
        String queryUrl = String.format(url, userId, startTime, endTime);
        String response = getWithOauth(queryUrl, null);

        List<JSSchedule> list = JsonUtil.parserList(response, JSSchedule.class);

        // The items are copied into a new ArrayList so the declared ArrayList return type holds
        // whatever List implementation parserList returns.
        ArrayList<JSSchedule> audioMessages = new ArrayList<JSSchedule>();

        audioMessages.addAll(list);

        return audioMessages;
    }
}
