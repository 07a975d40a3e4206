package com.nd.hairdressing.customer.manager;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.customer.dao.net.model.JSBaseScore;
import com.nd.hairdressing.customer.dao.net.model.JSCustomer;
import com.nd.hairdressing.customer.dao.net.model.JSEnableCards;
import com.nd.hairdressing.customer.dao.net.model.JSHairStylist;
import com.nd.hairdressing.customer.dao.net.model.JSInvite;
import com.nd.hairdressing.customer.dao.net.model.JSOrderCustomer;
import com.nd.hairdressing.customer.dao.net.model.JSOrderProject;
import com.nd.hairdressing.customer.dao.net.model.JSOrderRecentSalon;
import com.nd.hairdressing.customer.dao.net.model.JSOrderSelectSalon;
import com.nd.hairdressing.customer.dao.net.model.JSOrderSummary;
import com.nd.hairdressing.customer.dao.net.model.JSOrders;
import com.nd.hairdressing.customer.dao.net.model.JSShakeReward;
import com.nd.hairdressing.customer.dao.net.model.JSTransaction;

import java.util.List;

/**
 * Reached through ManagerFactory.getOrderInstance(), which returns one shared OrderManager. Many
 * methods take runs of long ids, and startOrder takes six. Because they share one type, swapped
 * arguments still compile, so a caller must match the declared order exactly. Every method
 * declares NdException.
 */
public interface IOrderManager
{
	/**
	 * 获取常用美店
	 */
	JSOrderRecentSalon getRecentSalon() throws NdException;

	/**
	 * 获取精选美店
	 */
	List<JSOrderSelectSalon> getSelectSalonList(long lastTime, int pageSize) throws NdException;

	/**
	 * 获取理发师
	 */
	List<JSHairStylist> getStylists(long brandId, long salonId) throws NdException;

	/**
	 * 评论服务
	 */
	void commentTransaction(long transactionId, String comment) throws NdException;

	/**
	 * 喜欢一个服务
	 */
	void likeTransaction(long transactionId) throws NdException;

	/**
	 * 理发进度
	 */
	JSOrderSummary getOrderSummary() throws NdException;

	/**
	 * 当前订单列表
	 */
	JSOrders listCurrentOrder(long lastId, int pageSize) throws NdException;

	/**
	 * 历史订单列表
	 */
	List<JSTransaction> listTransaction() throws NdException;

	/**
	 * 预约发型师
	 */
	void startOrder(long salonId, long workerId, long serviceId, long startTime, long endTime, long invitationId) throws NdException;

	/**
	 * 订单积分
	 */
	JSBaseScore getOrderScore(long salonId) throws NdException;

	/**
	 * 获取可用卡列表
	 */
	JSEnableCards getEnableCards(long brandId, long customerId) throws NdException;

	/**
	 * 预约时间
	 */
	List<JSOrderCustomer> getOrderTimes(long salonId, long workerId) throws NdException;

	/**
	 * 获取理发项目
	 */
	List<JSOrderProject> getProjects(long brandId, long salonId) throws NdException;

	/**
	 * 订单状态详情
	 */
	JSCustomer getCoustomerInfo(long salonId) throws NdException;

	/**
	 * 获取邀请列表
	 */
	List<JSInvite> listInvite() throws NdException;

	/**
	 * 拒绝接收邀请
	 */
	void refuseInvite(long invitationId) throws NdException;

	/**
	 * 美店抽奖
	 */
	JSShakeReward shakeAward(long shakeId, String code, long salonId) throws NdException;

	/**
	 * 拆礼获奖
	 */
	void fetchAward(long shakeId, long salonId, long awardId, String awardCode) throws NdException;
}
