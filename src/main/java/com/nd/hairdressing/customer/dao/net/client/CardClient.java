/*
 * Calls the card-wallet endpoints: paths come from RequestUrls, are prefixed and formatted, then
 * sent through the OAuth helpers inherited from CustomerHttpClient. Request bodies are built as
 * small maps and turned into JSON with JsonUtil's Gson, and JSON responses are parsed into the JS*
 * model classes with JsonUtil.parser or parserList. A few text and marquee lookups use the plain
 * get with no headers. Every method lets NdException from the transport propagate unchanged.
 */
package com.nd.hairdressing.customer.dao.net.client;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.utils.JsonUtil;
import com.nd.hairdressing.customer.dao.net.RequestUrls;
import com.nd.hairdressing.customer.dao.net.model.JSCard;
import com.nd.hairdressing.customer.dao.net.model.JSCardGoodsDetail;
import com.nd.hairdressing.customer.dao.net.model.JSCardPackage;
import com.nd.hairdressing.customer.dao.net.model.JSCardRecommendMilestones;
import com.nd.hairdressing.customer.dao.net.model.JSCardRecommendRecord;
import com.nd.hairdressing.customer.dao.net.model.JSCardRecommendResults;
import com.nd.hairdressing.customer.dao.net.model.JSCheckinResult;
import com.nd.hairdressing.customer.dao.net.model.JSExchangeResult;
import com.nd.hairdressing.customer.dao.net.model.JSGoodsLike;
import com.nd.hairdressing.customer.dao.net.model.JSGoodsReview;
import com.nd.hairdressing.customer.dao.net.model.JSMarquee;
import com.nd.hairdressing.customer.dao.net.model.JSScoreGoods;
import com.nd.hairdressing.customer.dao.net.model.JSSmsContent;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardClient extends CustomerHttpClient {

    /**
     * Null passes through as null, which String.format then prints as "null". Otherwise the value
     * is encoded as application/x-www-form-urlencoded UTF-8, for example "Ann Lee" becomes
     * "Ann+Lee". Every Java platform supports UTF-8, so the checked exception is rethrown as an
     * unchecked IllegalStateException.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }



    /**
     * Gson writes the list as a JSON array of objects, one per map with that map's keys. The POST
     * response is not read.
     */
    public static void cardSort(long uid, List<Map<String, Long>> maps) throws NdException {
        String url = String.format(getBaseUrl(RequestUrls.SORT_CARD), uid);
        String body = JsonUtil.getGson().toJson(maps);
        postWithOauth(url, body);
    }

    /**
     * Sends a JSON body such as {"id":42} for id 42. The coupon id goes in the body, while only
     * the user id is in the path.
     */
    public static void deleteCoupon(long uid, long id) throws NdException {
        String url = String.format(getBaseUrl(RequestUrls.DELETE_COUPON), uid);
        Map<String, Long> param = new HashMap<String, Long>();
        param.put("id", id);
        String body = JsonUtil.getGson().toJson(param);
        postWithOauth(url, body);
    }

    /**
     * The fields value is sent as a query parameter through the params map and not through the
     * path template; the reply is parsed as one JSCard.
     */
    public static JSCard getCard(long uid, long card_package_id, String fields) throws NdException {
        String url = String.format(getBaseUrl(RequestUrls.CARD_URI), uid, card_package_id);
        Map<String, String> param = new HashMap<String, String>();
        param.put("fields", fields);
        String resp = getWithOauth(url, param);
        return JsonUtil.parser(resp, JSCard.class);
    }

    /**
     * Passes no query parameters and parses the reply as a JSON list of JSCardPackage.
     */
    public static List<JSCardPackage> getCardPackageList(long uid) throws NdException {
        String url = String.format(getBaseUrl(RequestUrls.CARD_PACKAGE_URI), uid);
        String resp = getWithOauth(url, null);
        return JsonUtil.parserList(resp, JSCardPackage.class);
    }

    /**
     * Uses the same path as getCardPackageList but narrows it with brand_id and always asks for
     * fields=salons. Unlike the other methods it is an instance method, so callers need a
     * CardClient object.
     */
    public List<JSCardPackage> getBrandCard(long uid, long brand_id) throws NdException {
        String url = String.format(getBaseUrl(RequestUrls.CARD_PACKAGE_URI), uid);
        Map<String, String> param = new HashMap<String, String>();
        param.put("brand_id", String.valueOf(brand_id));
        param.put("fields", "salons");
        String resp = getWithOauth(url, param);
        return JsonUtil.parserList(resp, JSCardPackage.class);
    }

    /**
     * Posts {"salon_id":…} and parses the check-in reply from the POST response body.
     */
    public static JSCheckinResult getCheckinResult(long uid, long salon_id) throws NdException {
        String url = String.format(getBaseUrl(RequestUrls.CHECKIN_URI), uid);
        Map<String, Long> param = new HashMap<String, Long>();
        param.put("salon_id", salon_id);
        String body = JsonUtil.getGson().toJson(param);
        String resp = postWithOauth(url, body);
        return JsonUtil.parser(resp, JSCheckinResult.class);
    }

    /**
     * num is widened to Long so that every value fits the Map<String, Long>. The body is then, for
     * example, {"goods_id":5,"num":2,"salon_id":9}; the key order follows HashMap and may vary.
     */
    public static JSExchangeResult getExchangeResult(long uid, long brand_id, long goods_id, int num, long salon_id) throws NdException {
        String url = String.format(getBaseUrl(RequestUrls.EXCHANGE_CARD), uid, brand_id, brand_id);
        Map<String, Long> param = new HashMap<String, Long>();
        param.put("goods_id", goods_id);
        param.put("num", Long.valueOf(num));
        param.put("salon_id", salon_id);

        String body = JsonUtil.getGson().toJson(param);
        String resp = postWithOauth(url, body);
        return JsonUtil.parser(resp, JSExchangeResult.class);
    }

    /**
     * Sent without an authorization header. The sender name is the current nickname from the
     * OAuthInfo singleton, encoded first: coupon 12 and nickname "Ann Lee" give
     * "…coupon_id=12&friend_name=Ann+Lee".
     */
    public static JSSmsContent getGiveConponSms(long coupon_id) throws NdException {
        String url = getBaseUrl(RequestUrls.GIVE_COUPON_SMS);
        url = String.format(url, coupon_id, encodeQueryValue(OAuthInfo.getInstance().getNickName()));
        String resp = get(url, null, null);
        return JsonUtil.parser(resp, JSSmsContent.class);
    }

    /**
     * The like is a POST with a null body; all identifiers are carried in the path.
     */
    public static JSGoodsLike getGoodsLike(long uid, long brand_id, long goods_id) throws NdException {
        String url = String.format(getBaseUrl(RequestUrls.GOODS_LIKE), uid, brand_id, goods_id);
        String resp = postWithOauth(url, null);
        return JsonUtil.parser(resp, JSGoodsLike.class);
    }

    /**
     * The cursor last_id and the page size are formatted into the path, for example
     * last_id=0&size=20 for the first page.
     */
    public static List<JSGoodsReview> getGoodsReviewList(long uid, long brand_id, long goods_id, long last_id, int size) throws NdException {
        String url = String.format(getBaseUrl(RequestUrls.GOODS_REVIEW_LIST), uid, brand_id, goods_id, last_id, size);
        String resp = getWithOauth(url, null);
        return JsonUtil.parserList(resp, JSGoodsReview.class);
    }

    /**
     * Reads the promotional marquee with no query parameters and no authorization header.
     */
    public static JSMarquee getMarquee() throws NdException{
        String url = getBaseUrl(RequestUrls.MARQUEE);
        String resp = get(url, null, null);
        return JsonUtil.parser(resp, JSMarquee.class);
    }

    /**
     * Sends the OAuth header even though the path carries no user id.
     */
    public static JSCardRecommendMilestones getRecommendMilestones(long brand_id, long salon_id, int type) throws NdException {
        String url = String.format(getBaseUrl(RequestUrls.RECOMMEND_MILESTONES), brand_id, salon_id, type);
        String resp = getWithOauth(url, null);
        return JsonUtil.parser(resp, JSCardRecommendMilestones.class);
    }

    /**
     * salon_id is turned into a string because getWithOauth takes a Map<String, String> of query
     * parameters.
     */
    public static List<JSCardRecommendRecord> getRecommendRecordList(long uid, long salon_id) throws NdException{
        String url = String.format(getBaseUrl(RequestUrls.RECOMMEND_RECORD), uid);
        Map<String, String> param = new HashMap<String, String>();
        param.put("salon_id", String.valueOf(salon_id));
        String resp = getWithOauth(url, param);
        return JsonUtil.parserList(resp, JSCardRecommendRecord.class);
    }

    /**
     * Like getGiveConponSms, this request carries no authorization header; salon_name fills the
     * single %s.
     */
    public static  JSSmsContent getRecommendSms( String salon_name) throws NdException{
        String url = getBaseUrl(RequestUrls.RECOMMEND_FRIEND_SMS);
        url = String.format(url, salon_name);
        String resp = get(url, null, null);
        return JsonUtil.parser(resp, JSSmsContent.class);
    }

    /**
     * Goods detail path needs user, brand and goods ids in that order.
     */
    public static JSCardGoodsDetail getScoreGoodsDetail(long uid, long brand_id, long goods_id) throws NdException {
        String url = String.format(getBaseUrl(RequestUrls.SCORE_GOODS_DETAIL),uid, brand_id, goods_id);
        String resp = getWithOauth(url, null);
        return JsonUtil.parser(resp, JSCardGoodsDetail.class);
    }

    /**
     * Parses the reply as a JSON list of JSScoreGoods for the given brand.
     */
    public static List<JSScoreGoods> getScoreGoodsList(long uid, long brand_id) throws NdException{
        String url = String.format(getBaseUrl(RequestUrls.SCORE_GOODS_LIST), uid, brand_id);
        String resp = getWithOauth(url, null);
        return JsonUtil.parserList(resp, JSScoreGoods.class);
    }

    /**
     * An Object-valued map lets the long coupon id and the String mobile share one body:
     * {"coupon_id":…,"mobile":…}.
     */
    public static void giveCard(long uid, long id, String mobile) throws NdException{
        String url = String.format(getBaseUrl(RequestUrls.GIVE_CARD), uid);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("coupon_id", id);
        param.put("mobile", mobile);
        String body = JsonUtil.getGson().toJson(param);
        postWithOauth(url, body);
    }

    /**
     * The review text is sent under the JSON key "content".
     */
    public static void goodsReview(long uid, long brand_id, long goods_id, String comment) throws NdException{
        String url = String.format(getBaseUrl(RequestUrls.GOODS_REVIEW), uid, brand_id, goods_id);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("content", comment);
        String body = JsonUtil.getGson().toJson(param);
        postWithOauth(url, body);
    }

    /**
     * The phone number parameter is sent under the JSON key "friend_mobile"; the reply is parsed
     * as JSCardRecommendResults.
     */
    public static JSCardRecommendResults recommendFriend(long uid, long salon_id, String friend_phone)throws NdException{
        String url = String.format(getBaseUrl(RequestUrls.RECOMMEND_FRIEND), uid);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("salon_id", salon_id);
        param.put("friend_mobile", friend_phone);
        String body = JsonUtil.getGson().toJson(param);
        String resp = postWithOauth(url, body);
        return JsonUtil.parser(resp, JSCardRecommendResults.class);
    }

    /**
     * Uses PUT, not POST, with a body such as {"status":1}; the response is ignored.
     */
    public static void showOrHideCardPackage(long uid, long card_package_id, int status) throws NdException {
        String url = String.format(getBaseUrl(RequestUrls.SHOW_OR_HIDE_CARDPACKAGE), uid, card_package_id);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("status", status);
        String body = JsonUtil.getGson().toJson(param);
        putWithOauth(url, body);
    }

}
