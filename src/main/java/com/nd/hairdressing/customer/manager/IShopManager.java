package com.nd.hairdressing.customer.manager;

import com.nd.hairdressing.common.base.NdException;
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

import java.util.List;

/**
 * Reached through ManagerFactory.getShopInstance(), which returns one shared ShopManager. getCard
 * and deleteCardPackage take a card package id, while deleteCoupon takes a coupon id. Do not mix
 * these up, because all of them are long and the compiler cannot tell them apart.
 * getExchangeResult takes an int quantity between its long ids. getGoodsReviewList takes three
 * long ids followed by an int page size. sortCard takes the whole card package list in the order
 * to be saved. Every method declares NdException.
 */
public interface IShopManager
{

	/**
	 * 美店详情
	 */
	JSSalon getSalonDetail(long brandId, long salonId) throws NdException;

	/**
	 * 查询有效卡包
	 */
	List<JSCardPackage> getCardPackageList() throws NdException;

	/**
	 * 删除卡包
	 */
	void deleteCardPackage(long cardPackageId) throws NdException;

	/**
	 * 删除优惠券
	 */
	void deleteCoupon(long couponId) throws NdException;

	/**
	 * 优惠券详情
	 */
	JSCard getCard(long cardPackageId) throws NdException;

	/**
	 * 系统跑马灯
	 */
	JSMarquee getMarquee() throws NdException;

	/**
	 * 获取赠送卡得短信内容
	 */
	JSSmsContent getGiveSmsContent(long couponId) throws NdException;

	/**
	 * 赠送类别为在线卡金额的卡
	 */
	void giveCard(long couponId, String friendMobile) throws NdException;

	/**
	 * 查询可兑换商品列表
	 */
	List<JSScoreGoods> getScoreGoodsList(long brandId) throws NdException;

	/**
	 * 商品详情
	 */
	JSCardGoodsDetail getGoodsDetail(long brandId, long goodsId) throws NdException;

	/**
	 * 获取商品点赞列表
	 */
	JSGoodsLike getGoodsLike(long brandId, long goodsId) throws NdException;

	/**
	 * 评论商品
	 */
	void goodsReview(long brandId, long goodsId, String content) throws NdException;

	/**
	 * 获取商品评论列表
	 */
	List<JSGoodsReview> getGoodsReviewList(long brandId, long goodsId, long lastId, int size) throws NdException;

	/**
	 * 推荐给朋友
	 */
	JSCardRecommendResults recommendFriend(long salonId, String friendMobile) throws NdException;

	/**
	 * 签到结果
	 */
	JSCheckinResult getCheckinResult(long salonId) throws NdException;

	/**
	 * 推荐给朋友的短信
	 */
	JSSmsContent getRecommendSmsContent(String salonName) throws NdException;

	/**
	 * 推荐奖励报表
	 */
	List<JSCardRecommendRecord> getRecommendRecordList(long salonId) throws NdException;

	/**
	 * 自己的优惠券,专家建议
	 */
	JSCard getMyCoupons(long cardPackageId) throws NdException;

	/**
	 * 推荐里程碑
	 */
	JSCardRecommendMilestones getRecommendMilestones(long brandId, long salonId) throws NdException;

	/**
	 * 兑换商品
	 */
	JSExchangeResult getExchangeResult(long brandId, long goodsId, int quantity, long salonId) throws NdException;

	/**
	 * 积分总和
	 */
	JSCard getScoreTotal(long cardPackageId) throws NdException;

	/**
	 * 卡包排序
	 */
	void sortCard(List<JSCardPackage> cardPackageList) throws NdException;
}
