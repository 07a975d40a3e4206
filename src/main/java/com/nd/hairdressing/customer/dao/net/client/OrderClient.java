/*
 * Wraps the server's reservation, booking, transaction, invitation and shake-award calls as static
 * methods that share no state. Every method passes a path template to getBaseUrl and then fills
 * its placeholders with String.format. It sends the request through the OAuth variants
 * getWithOauth or postWithOauth. Read calls turn the JSON answer into model objects with
 * JsonUtil.parser or parserList. Write calls put their fields into a HashMap and serialize it with
 * the Gson from JsonUtil, so the map keys become the JSON field names the server receives.
 */
package com.nd.hairdressing.customer.dao.net.client;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.utils.JsonUtil;
import com.nd.hairdressing.customer.dao.net.model.JSBaseScore;
import com.nd.hairdressing.customer.dao.net.model.JSCustomer;
import com.nd.hairdressing.customer.dao.net.model.JSEnableCards;
import com.nd.hairdressing.customer.dao.net.model.JSHairStylist;
import com.nd.hairdressing.customer.dao.net.model.JSInvites;
import com.nd.hairdressing.customer.dao.net.model.JSOrderCustomer;
import com.nd.hairdressing.customer.dao.net.model.JSOrderProject;
import com.nd.hairdressing.customer.dao.net.model.JSOrderRecentSalon;
import com.nd.hairdressing.customer.dao.net.model.JSOrderSelectSalon;
import com.nd.hairdressing.customer.dao.net.model.JSOrderSummary;
import com.nd.hairdressing.customer.dao.net.model.JSOrders;
import com.nd.hairdressing.customer.dao.net.model.JSShakeReward;
import com.nd.hairdressing.customer.dao.net.model.JSTransaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单
 * 
 */
public class OrderClient extends CustomerHttpClient {
    /**
     * 获取用户预约时需要填写的个人信息
     * 
     * @return
     * @throws NdException
     */
    public static JSCustomer getCoustomerInfo(long userId, long salonId) throws NdException {
        // Placeholders are filled in argument order: userId goes into the path and salonId into
        // salon_id. Example: userId 7 and salonId 12 give the path
        // /users/7/reservation/get_customer?salon_id=12 on top of the base URL.
        String url = getBaseUrl("/users/%d/reservation/get_customer?salon_id=%d");
        String queryUrl = String.format(url, userId, salonId);
        // The query is already part of the URL string, so no parameter map is passed.
        String response = getWithOauth(queryUrl, null);

        JSCustomer jsCustomer = JsonUtil.parser(response, JSCustomer.class);
        return jsCustomer;
    }

    /**
     * 获取当前可用的卡和优惠券
     * 
     * @param userId
     * @param brandId
     * @return
     * @throws NdException
     */
    public static JSEnableCards getEnableCards(long userId, long brandId, long customerId) throws NdException {
        // The explicit indices bind the arguments by position: userId→1, brandId→2, customerId→3.
        // Reordering the call arguments changes which value lands in which query key.
        String url = getBaseUrl("/users/%1$d/reservation/get_coupon?brand_id=%2$d&customer_id=%3$d");
        String queryUrl = String.format(url, userId, brandId, customerId);
        String response = getWithOauth(queryUrl, null);

        // Cards and coupons come back together in one JSEnableCards object, not as separate lists.
        JSEnableCards jsEnableCards = JsonUtil.parser(response, JSEnableCards.class);
        return jsEnableCards;
    }

    /**
     * 查看订单评分
     * 
     * @param userId
     * @param salonId
     * @return
     * @throws NdException
     */
    public static JSBaseScore getOrderScore(long userId, long salonId) throws NdException {
        // This uses the same %1$d/%2$d binding as getEnableCards: userId fills the path and
        // salonId fills salon_id.
        String url = getBaseUrl("/users/%1$d/reservation/get_salon_score?salon_id=%2$d");
        String queryUrl = String.format(url, userId, salonId);
        String response = getWithOauth(queryUrl, null);

        JSBaseScore jsBaseScore = JsonUtil.parser(response, JSBaseScore.class);
        return jsBaseScore;
    }

    /**
     * 获取订单汇总
     * 
     * @param userId
     * @return
     * @throws NdException
     */
    public static JSOrderSummary getOrderSummary(long userId) throws NdException {
        // Only the user id is sent, and the answer is a single summary object rather than a list.
        String url = getBaseUrl("/users/%d/bookings");
        String queryUrl = String.format(url, userId);
        String response = getWithOauth(queryUrl, null);

        JSOrderSummary jsOrderSummary = JsonUtil.parser(response, JSOrderSummary.class);
        return jsOrderSummary;
    }

    /**
     * 获取id发型师某周的空闲时间
     * 
     * @param userId
     * @param salonId
     * @param workerId
     * @return
     * @throws NdException
     */
    public static List<JSOrderCustomer> getOrderTimes(long userId, long salonId, long workerId) throws NdException {
        // The three ids fill the path, then salon_id, then worker_id, in that order. The answer is
        // parsed as a JSON array of JSOrderCustomer.
        String url = getBaseUrl("/users/%1$d/reservation/get_week?salon_id=%2$d&worker_id=%3$d");
        String queryUrl = String.format(url, userId, salonId, workerId);
        String response = getWithOauth(queryUrl, null);

        List<JSOrderCustomer> jsOrderCustomers = JsonUtil.parserList(response, JSOrderCustomer.class);
        return jsOrderCustomers;
    }

    /**
     * 获取服务项目
     * 
     * @param brandId
     * @param salonId
     * @return
     * @throws NdException
     */
    public static List<JSOrderProject> getProjects(long brandId, long salonId) throws NdException {
        // Only brandId and salonId vary. The values type=-1, private=0, order=default and
        // fields=basic are fixed in the template, so any other filter needs a different template.
        String url = getBaseUrl("/brands/%1$d/salons/%2$d/services?type=-1&private=0&order=default&fields=basic");
        String queryUrl = String.format(url, brandId, salonId);
        String response = getWithOauth(queryUrl, null);

        List<JSOrderProject> jsOrderProjects = JsonUtil.parserList(response, JSOrderProject.class);
        return jsOrderProjects;
    }

    /**
     * 最近转的预约的门店
     * 
     * @param userId
     * @return
     * @throws NdException
     */
    public static JSOrderRecentSalon getRecentSalon(long userId) throws NdException {
        String url = getBaseUrl("/users/%d/reservation/get_lastest_salon");
        String queryUrl = String.format(url, userId);
        // Unlike the other reads here, this one is sent with postWithOauth and a null body. The
        // user id in the path is its only input.
        String response = postWithOauth(queryUrl, null);

        // The answer is one salon record, parsed as JSOrderRecentSalon.
        JSOrderRecentSalon jsOrderRecentSalon = JsonUtil.parser(response, JSOrderRecentSalon.class);
        return jsOrderRecentSalon;
    }

    /**
     * 获取已选过的门店列表（即预约选择记录列表）
     * 
     * @param userId
     * @param lastTime
     * @param pageSize
     * @return
     * @throws NdException
     */
    public static List<JSOrderSelectSalon> getSelectSalonList(long userId, long lastTime, int pageSize)
            throws NdException {
        // lastTime fills last_time and pageSize fills size. Paging continues from the value passed
        // as lastTime.
        String url = getBaseUrl("/users/%1$d/salonrecords?last_time=%2$d&size=%3$d");
        // Example: userId 5, lastTime 1000 and pageSize 20 produce
        // /users/5/salonrecords?last_time=1000&size=20.
        String queryUrl = String.format(url, userId, lastTime, pageSize);
        String response = getWithOauth(queryUrl, null);

        List<JSOrderSelectSalon> jsOrderCustomers = JsonUtil.parserList(response, JSOrderSelectSalon.class);
        return jsOrderCustomers;
    }

    /**
     * 获取发型师列表
     * 
     * @param userId
     * @param brandId
     * @param salonId
     * @return
     * @throws NdException
     */
    public static List<JSHairStylist> getStylists(long userId, long brandId, long salonId) throws NdException {
        // Both brand_id and salon_id go into the query. The answer is parsed as an array of
        // JSHairStylist.
        String url = getBaseUrl("/users/%1$d/reservation/get_workerlist?brand_id=%2$d&salon_id=%3$d");
        String queryUrl = String.format(url, userId, brandId, salonId);
        String response = getWithOauth(queryUrl, null);

        List<JSHairStylist> jsStylist = JsonUtil.parserList(response, JSHairStylist.class);
        return jsStylist;
    }

    /**
     * 点赞消费记录
     * 
     * @param userId
     * @param transactionId
     * @return
     * @throws NdException
     */
    public static boolean likeTransaction(long userId, long transactionId) throws NdException, JSONException {
        String url = getBaseUrl("/users/%d/transactions/%d/likes");
        // Both ids use plain %d, so their order is fixed: userId first, then transactionId. The
        // post has a null body.
        String queryUrl = String.format(url, userId, transactionId);
        String response = postWithOauth(queryUrl, null);
        // new JSONObject throws JSONException when the response is not a JSON object. That is why
        // this method declares JSONException beside NdException instead of wrapping it.
        JSONObject jsonObject = new JSONObject(response);
        jsonObject.optInt("flag");

        return true;
    }

    /**
     * 邀约列表
     * 
     * @param userId
     * @return
     * @throws NdException
     */
    public static JSInvites listInvites(long userId) throws NdException {
        String urlFormat = getBaseUrl("/users/%d/invitations");
        String url = String.format(urlFormat, userId);
        String response = getWithOauth(url, null);

        // Invitations come back as one JSInvites object rather than a list.
        JSInvites jsInvites = JsonUtil.parser(response, JSInvites.class);
        return jsInvites;
    }

    /**
     * 预约列表
     * 
     * @param userId
     * @param lastId
     * @param pageSize
     * @return
     * @throws NdException
     */
    public static JSOrders listOrders(long userId, long lastId, int pageSize) throws NdException {
        // _include_total=1 is always sent. lastId is the paging cursor and pageSize is the page
        // size.
        String url = getBaseUrl("/users/%d/reservations?last_id=%d&size=%d&_include_total=1");
        // Example: userId 3, lastId 0 and pageSize 10 give
        // /users/3/reservations?last_id=0&size=10&_include_total=1.
        String queryUrl = String.format(url, userId, lastId, pageSize);
        String response = getWithOauth(queryUrl, null);

        JSOrders jsOrders = JsonUtil.parser(response, JSOrders.class);
        return jsOrders;
    }

    /**
     * 获取用户消费记录
     * 
     * @param userId
     * @return
     * @throws NdException
     */
    public static List<JSTransaction> listTransactions(long userId) throws NdException {
        String urlFormat = getBaseUrl("/users/%d/consumptionrecord/transactions");
        String url = String.format(urlFormat, userId);
        // No paging parameters are sent. The array in the answer is parsed as JSTransaction items.
        String response = getWithOauth(url, null);
        List<JSTransaction> jsTransactions = JsonUtil.parserList(response, JSTransaction.class);
        return jsTransactions;
    }

    /**
     * 拒绝邀约
     * 
     * @param userId
     * @param invitationId
     * @throws NdException
     */
    public static void refuseInvites(long userId, long invitationId) throws NdException {
        String url = getBaseUrl("/users/%d/invitation/refuse");
        // Only the user id goes into the path; the invitation id travels in the JSON body.
        String requestUrl = String.format(url, userId);

        HashMap<String, String> params = new HashMap<String, String>();
        // The id is converted to a String, so invitationId 42 is sent as {"id":"42"}, a JSON
        // string rather than a number.
        params.put("id", String.valueOf(invitationId));
        String jsonString = JsonUtil.getGson().toJson(params);
        // The response is discarded and the method returns nothing.
        postWithOauth(requestUrl, jsonString);
    }

    /**
     * 领取奖励
     * 
     * @param userId
     * @param shakeId
     * @param salonId
     * @param awardId
     * @param awardCode
     * @throws NdException
     */
    public static void fetchAward(long userId, long shakeId, long salonId, long awardId, String awardCode)
            throws NdException {

        String url = getBaseUrl("/users/%1$d/shakes/%2$d/award/fetch");

        // shakeId goes into the path next to userId, while salonId, awardId and awardCode go into
        // the body.
        String requestUrl = String.format(url, userId, shakeId);

        Map<String, Object> param = new HashMap<String, Object>();
        // The map holds Objects, so the long ids are boxed and Gson writes them as JSON numbers.
        // awardCode is written as a JSON string.
        param.put("salon_id", salonId);
        param.put("award_id", awardId);
        param.put("award_code", awardCode);

        String postData = JsonUtil.getGson().toJson(param);
        // The answer is not read, so only an NdException from this call can report a problem to
        // the caller.
        postWithOauth(requestUrl, postData);

    }

    /**
     * 评论消费记录
     * 
     * @param userId
     * @param transactionId
     * @param content
     * @throws NdException
     */
    public static void commentTransaction(long userId, long transactionId, String content) throws NdException {
        String urlFormat = getBaseUrl("/users/%d/transactions/%d/feedbacks");
        // Both ids go into the path, and the text is the only body field, under the key content.
        String url = String.format(urlFormat, userId, transactionId);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content", content);

        String postData = JsonUtil.getGson().toJson(params);
        postWithOauth(url, postData);
    }

    /**
     * 开始预定
     * 
     * @param userId
     * @throws NdException
     */
    public static void startOrder(long userId, long salonId, long workerId, long serviceId, long startTime,
            long endTime, long invitationId) throws NdException {

        // Creates a reservation by posting to the user's reservations collection. listOrders reads
        // the same path with a query string added.
        String url = getBaseUrl("/users/%d/reservations");

        String requestUrl = String.format(url, userId);

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("salon_id", salonId);
        param.put("worker_id", workerId);
        param.put("service_id", serviceId);
        // Both time bounds are passed through unchanged as JSON numbers.
        param.put("start_time", startTime);
        param.put("end_time", endTime);

        // invitation_id is sent only for a positive id. invitationId 15 adds "invitation_id":15,
        // while 0 or any negative value leaves the key out, so callers can pass 0 for a booking
        // with no invitation.
        if (invitationId > 0)
            param.put("invitation_id", invitationId);

        String postData = JsonUtil.getGson().toJson(param);
        // The created reservation is not read back; the method returns void.
        postWithOauth(requestUrl, postData);
    }

    /**
     * 领取摇一摇奖励
     * 
     * @param userId
     * @param shakeId
     * @param code
     * @param salonId
     */
    public static JSShakeReward shakeAward(long userId, long shakeId, String code, long salonId) throws NdException {
        String url = getBaseUrl("/users/%1$d/shakes/%2$d/award/shake");
        // Example: userId 9, shakeId 4, code "ab" and salonId 2 post a body with vcode "ab" and
        // salon_id 2 to /users/9/shakes/4/award/shake. Unlike fetchAward, the answer is read back.
        String requestUrl = String.format(url, userId, shakeId);
        Map<String, Object> param = new HashMap<String, Object>();
        // The code is sent under the key vcode, not code.
        param.put("vcode", code);
        param.put("salon_id", salonId);

        String postData = JsonUtil.getGson().toJson(param);
        String result = postWithOauth(requestUrl, postData);
        JSShakeReward shakeReward = JsonUtil.parser(result, JSShakeReward.class);

        return shakeReward;
    }
}
