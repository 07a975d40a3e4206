package com.nd.hairdressing.customer.manager.impl;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.customer.dao.net.client.CardClient;
import com.nd.hairdressing.customer.dao.net.client.SalonClient;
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
import com.nd.hairdressing.customer.dao.net.model.JSSalon;
import com.nd.hairdressing.customer.dao.net.model.JSScoreGoods;
import com.nd.hairdressing.customer.dao.net.model.JSSmsContent;
import com.nd.hairdressing.customer.manager.IShopManager;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each call that acts for a user reads the user id from OAuthInfo at call time. getMarquee,
 * getSalonDetail, getRecommendMilestones, getRecommendSmsContent and getGiveSmsContent send no
 * user id.
 */
public class ShopManager implements IShopManager {
	@Override
	public JSCard getCard(long salonid) throws NdException {
		long userId = OAuthInfo.getInstance().getUserId();
		// The include list names the card sections to return. getScoreTotal and getMyCoupons reuse
		// getCard with shorter lists, so they get fewer sections.
		String include = "brand,vip_summary,coupon_summary,consumptionrecord_summary,"
				+ "score_summary,salons,first_checkin,checkinrecord_status,default_salon,goods_status,goods_empty";
		return CardClient.getCard(userId, salonid, include);
	}

	@Override
	public JSCheckinResult getCheckinResult(long salonid) throws NdException {
		return CardClient.getCheckinResult(OAuthInfo.getInstance().getUserId(),
				salonid);
	}

	@Override
	public JSCard getScoreTotal(long salonid) throws NdException {
		return CardClient.getCard(OAuthInfo.getInstance().getUserId(), salonid,
				"score_summary");
	}

	@Override
	public JSMarquee getMarquee() throws NdException {
		return CardClient.getMarquee();
	}

	@Override
	public List<JSScoreGoods> getScoreGoodsList(long salonid) throws NdException {
		return CardClient.getScoreGoodsList(OAuthInfo.getInstance().getUserId(),
				salonid);
	}

	@Override
	public JSExchangeResult getExchangeResult(long salonid, long goodsid,
			int number, long salonCardId) throws NdException {
		return CardClient.getExchangeResult(OAuthInfo.getInstance().getUserId(),
				salonid, goodsid, number, salonCardId);
	}

	@Override
	public List<JSGoodsReview> getGoodsReviewList(long salonid, long goodsid,
			long minid, int limit) throws NdException {
		return CardClient.getGoodsReviewList(OAuthInfo.getInstance()
				.getUserId(), salonid, goodsid, minid, limit);
	}

	@Override
	public void goodsReview(long salonid, long goodsid, String review)
			throws NdException {
		CardClient.goodsReview(OAuthInfo.getInstance().getUserId(), salonid,
				goodsid, review);
	}

	@Override
	public JSGoodsLike getGoodsLike(long salonid, long goodsid)
			throws NdException {
		return CardClient.getGoodsLike(OAuthInfo.getInstance().getUserId(),
				salonid, goodsid);
	}

	@Override
	public JSCardGoodsDetail getGoodsDetail(long salonid, long goodsid)
			throws NdException {
		return CardClient.getScoreGoodsDetail(OAuthInfo.getInstance()
				.getUserId(), salonid, goodsid);
	}

	@Override
	public JSSalon getSalonDetail(long salonid, long brandid) throws NdException {
		// Only the basic, brand and major_position sections of the salon are requested.
		return SalonClient.getSalonDetail(salonid, brandid,
				"basic,brand,major_position");
	}

	@Override
	public List<JSCardRecommendRecord> getRecommendRecordList(long salonid)
			throws NdException {
		List<JSCardRecommendRecord> list = CardClient.getRecommendRecordList(
				OAuthInfo.getInstance().getUserId(), salonid);
		// Always returns a new list holding only the records whose isRecommend is true. If no
		// record matches, the list is empty.
		List<JSCardRecommendRecord> filterList = new ArrayList<JSCardRecommendRecord>();
		if (list.size() > 0) {
			for (JSCardRecommendRecord record : list) {
				if (record.isRecommend()) {
					filterList.add(record);
				}
			}
		}
		return filterList;
	}

	@Override
	public JSCardRecommendMilestones getRecommendMilestones(long salonId,
			long cardId) throws NdException {
		return CardClient.getRecommendMilestones(salonId, cardId, 2);
	}

	@Override
	public JSCardRecommendResults recommendFriend(long salonId, String myName)
			throws NdException {
		return CardClient.recommendFriend(OAuthInfo.getInstance().getUserId(),
				salonId, myName);
	}

	@Override
	public JSSmsContent getRecommendSmsContent(String myName)
			throws NdException {
		String baseUrl;
		try {
			// The name is percent-encoded as UTF-8 before it is sent; for example, a space becomes
			// "+". UTF-8 support is required on every Java platform, so the catch branch is not
			// expected to run.
			baseUrl = URLEncoder.encode(myName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new NdException(e);
		}
		return CardClient.getRecommendSms(baseUrl);
	}

	@Override
	public JSCard getMyCoupons(long lastCouponId) throws NdException {
		String include = "brand,default_salon,pcouponitems";
		return CardClient.getCard(OAuthInfo.getInstance().getUserId(),
				lastCouponId, include);
	}

	@Override
	public void deleteCoupon(long couponid) throws NdException {
		CardClient.deleteCoupon(OAuthInfo.getInstance().getUserId(), couponid);
	}

	@Override
	public JSSmsContent getGiveSmsContent(long couponid) throws NdException {
		return CardClient.getGiveConponSms(couponid);
	}

	@Override
	public List<JSCardPackage> getCardPackageList() throws NdException {
		return CardClient.getCardPackageList(OAuthInfo.getInstance().getUserId());
	}

	@Override
	public void deleteCardPackage(long couponId) throws NdException {
		long userId = OAuthInfo.getInstance().getUserId();
		CardClient.showOrHideCardPackage(userId, couponId, -1);
	}

	@Override
	public void giveCard(long targetUserId, String message) throws NdException {
		long userid = OAuthInfo.getInstance().getUserId();
		CardClient.giveCard(userid, targetUserId, message);
	}

	@Override
	public void sortCard(List<JSCardPackage> list) throws NdException {
		// A null or empty list sends nothing. Otherwise one {"id": id} entry is sent per card, in
		// list order. For example, ids 7 and 3 are sent as [{id=7}, {id=3}].
		if (list != null && list.size() > 0) {
			List<Map<String, Long>> cards = new ArrayList<Map<String, Long>>();
			for (JSCardPackage card : list) {
				Map<String, Long> map = new HashMap<String, Long>();
				map.put("id", card.getId());
				cards.add(map);
			}

			long userid = OAuthInfo.getInstance().getUserId();
			CardClient.cardSort(userid, cards);
		}
	}
}
