/*
 * Provides card, score-goods, coupon and friend-recommendation operations by forwarding to
 * CardClient, plus a salon detail lookup through SalonClient. Most calls add the signed-in user's
 * id from OAuthInfo. Several methods share CardClient.getCard and differ only in the include
 * string, a comma-separated list naming which card sections the request asks for. Two methods
 * reshape data: getRecommendRecordList filters the server's records before returning them, and
 * sortCard turns the card package order into a list of id maps before sending it.
 */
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

public class ShopManager implements IShopManager {
	@Override
	public JSCard getCard(long cardPackageId) throws NdException {
		long userId = OAuthInfo.getInstance().getUserId();
		// Requests the full set of card sections; adding or removing a name here changes which
		// parts the server is asked for.
		String include = "brand,vip_summary,coupon_summary,consumptionrecord_summary,"
				+ "score_summary,salons,first_checkin,checkinrecord_status,default_salon,goods_status,goods_empty";
		return CardClient.getCard(userId, cardPackageId, include);
	}

	@Override
	public JSCheckinResult getCheckinResult(long salonId) throws NdException {
		return CardClient.getCheckinResult(OAuthInfo.getInstance().getUserId(),
				salonId);
	}

	@Override
	public JSCard getScoreTotal(long cardPackageId) throws NdException {
		// Uses the same endpoint as getCard but asks only for score_summary, so only the score
		// part of the card is requested.
		return CardClient.getCard(OAuthInfo.getInstance().getUserId(), cardPackageId,
				"score_summary");
	}

	@Override
	public JSMarquee getMarquee() throws NdException {
		return CardClient.getMarquee();
	}

	@Override
	public List<JSScoreGoods> getScoreGoodsList(long brandId) throws NdException {
		return CardClient.getScoreGoodsList(OAuthInfo.getInstance().getUserId(),
				brandId);
	}

	@Override
	public JSExchangeResult getExchangeResult(long brandId, long goodsId,
			int quantity, long salonId) throws NdException {
		return CardClient.getExchangeResult(OAuthInfo.getInstance().getUserId(),
				brandId, goodsId, quantity, salonId);
	}

	@Override
	public List<JSGoodsReview> getGoodsReviewList(long brandId, long goodsId,
			long lastId, int size) throws NdException {
		return CardClient.getGoodsReviewList(OAuthInfo.getInstance()
				.getUserId(), brandId, goodsId, lastId, size);
	}

	@Override
	public void goodsReview(long brandId, long goodsId, String content)
			throws NdException {
		CardClient.goodsReview(OAuthInfo.getInstance().getUserId(), brandId,
				goodsId, content);
	}

	@Override
	public JSGoodsLike getGoodsLike(long brandId, long goodsId)
			throws NdException {
		return CardClient.getGoodsLike(OAuthInfo.getInstance().getUserId(),
				brandId, goodsId);
	}

	@Override
	public JSCardGoodsDetail getGoodsDetail(long brandId, long goodsId)
			throws NdException {
		return CardClient.getScoreGoodsDetail(OAuthInfo.getInstance()
				.getUserId(), brandId, goodsId);
	}

	@Override
	public JSSalon getSalonDetail(long brandId, long salonId) throws NdException {
		// The include names the salon sections to fetch; no user id is sent.
		return SalonClient.getSalonDetail(brandId, salonId,
				"basic,brand,major_position");
	}

	@Override
	public List<JSCardRecommendRecord> getRecommendRecordList(long salonId)
			throws NdException {
		List<JSCardRecommendRecord> list = CardClient.getRecommendRecordList(
				OAuthInfo.getInstance().getUserId(), salonId);
		List<JSCardRecommendRecord> filterList = new ArrayList<JSCardRecommendRecord>();
		// Keeps only records whose isRecommend is true, in server order; an empty server list
		// gives a new empty list rather than the client's own list.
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
	public JSCardRecommendMilestones getRecommendMilestones(long brandId,
			long salonId) throws NdException {
		// The brand and salon ids are sent with a constant third argument of 2, and no user id is
		// sent.
		return CardClient.getRecommendMilestones(brandId, salonId, 2);
	}

	@Override
	public JSCardRecommendResults recommendFriend(long salonId, String friendMobile)
			throws NdException {
		return CardClient.recommendFriend(OAuthInfo.getInstance().getUserId(),
				salonId, friendMobile);
	}

	@Override
	public JSSmsContent getRecommendSmsContent(String salonName)
			throws NdException {
		String encodedSalonName;
		try {
			// The salon name is URL-encoded as UTF-8 before it reaches the client, so "Salon A" is
			// sent as "Salon+A"; the checked encoding exception is wrapped in NdException.
			encodedSalonName = URLEncoder.encode(salonName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new NdException(e);
		}
		return CardClient.getRecommendSms(encodedSalonName);
	}

	@Override
	public JSCard getMyCoupons(long cardPackageId) throws NdException {
		// Reuses getCard with an include of brand, default salon and coupon items only.
		String include = "brand,default_salon,pcouponitems";
		return CardClient.getCard(OAuthInfo.getInstance().getUserId(),
				cardPackageId, include);
	}

	@Override
	public void deleteCoupon(long couponId) throws NdException {
		// Coupon removal is tied to the current user as well as to the coupon id.
		CardClient.deleteCoupon(OAuthInfo.getInstance().getUserId(), couponId);
	}

	@Override
	public JSSmsContent getGiveSmsContent(long couponId) throws NdException {
		return CardClient.getGiveConponSms(couponId);
	}

	@Override
	public List<JSCardPackage> getCardPackageList() throws NdException {
		return CardClient.getCardPackageList(OAuthInfo.getInstance().getUserId());
	}

	@Override
	public void deleteCardPackage(long cardPackageId) throws NdException {
		long userId = OAuthInfo.getInstance().getUserId();
		// Deletion goes through the show/hide call with a constant of -1 rather than through a
		// separate delete request.
		CardClient.showOrHideCardPackage(userId, cardPackageId, -1);
	}

	@Override
	public void giveCard(long couponId, String friendMobile) throws NdException {
		long userid = OAuthInfo.getInstance().getUserId();
		CardClient.giveCard(userid, couponId, friendMobile);
	}

	@Override
	public void sortCard(List<JSCardPackage> cardPackageList) throws NdException {
		// A null or empty list sends nothing; otherwise each package becomes a map holding only
		// its id under "id", in list order, so packages [7, 3] are sent as [{id=7}, {id=3}] and
		// list position carries the new order.
		if (cardPackageList != null && cardPackageList.size() > 0) {
			List<Map<String, Long>> cards = new ArrayList<Map<String, Long>>();
			for (JSCardPackage card : cardPackageList) {
				Map<String, Long> map = new HashMap<String, Long>();
				map.put("id", card.getId());
				cards.add(map);
			}

			long userid = OAuthInfo.getInstance().getUserId();
			CardClient.cardSort(userid, cards);
		}
	}
}
