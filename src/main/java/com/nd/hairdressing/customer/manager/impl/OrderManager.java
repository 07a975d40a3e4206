package com.nd.hairdressing.customer.manager.impl;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.customer.dao.net.client.OrderClient;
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
import com.nd.hairdressing.customer.manager.IOrderManager;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;

import java.util.List;

import org.json.JSONException;

/**
 * Each call that acts for a user reads the user id from OAuthInfo at call time, so results follow
 * whoever is signed in when the call is made. getProjects sends no user id.
 */
public class OrderManager implements IOrderManager {
	
	@Override
	public JSEnableCards getEnableCards(long salonId, long timestamp) throws NdException{
		long userid = OAuthInfo.getInstance().getUserId();
		return OrderClient.getEnableCards(userid, salonId, timestamp);
	}
	
	@Override
	public JSOrderSummary getOrderSummary() throws NdException{
		long userid = OAuthInfo.getInstance().getUserId();
		return OrderClient.getOrderSummary(userid);
	}

	@Override
	public JSOrderRecentSalon getRecentSalon() throws NdException{
		long userid = OAuthInfo.getInstance().getUserId();
		return OrderClient.getRecentSalon(userid);
	}
	
	@Override
	public List<JSOrderSelectSalon> getSelectSalonList(long cityId, int limit) throws NdException{
		long userid = OAuthInfo.getInstance().getUserId();
		return OrderClient.getSelectSalonList(userid, cityId, limit);
	}
	
	@Override
	public List<JSOrderProject> getProjects(long salonId, long serviceId)  throws NdException{
		return OrderClient.getProjects(salonId, serviceId);
	}
	
	@Override
	public List<JSHairStylist> getStylists(long salonId, long serviceId)  throws NdException{
		long userid = OAuthInfo.getInstance().getUserId();
		return OrderClient.getStylists(userid, salonId, serviceId);
	}
	
	@Override
	public List<JSOrderCustomer> getOrderTimes(long salonId, long porderId) throws NdException{
		long userid = OAuthInfo.getInstance().getUserId();
		return OrderClient.getOrderTimes(userid, salonId, porderId);
	}
	
	/**
	 * porderId and orderId are passed through to listOrders unchanged, together with the current
	 * user id.
	 */
	@Override
	public JSOrders listCurrentOrder(long porderId, int orderId) throws NdException {
		long userid = OAuthInfo.getInstance().getUserId();
		JSOrders orders = OrderClient.listOrders(userid, porderId, orderId);
		return orders;
	}
	
	@Override
	public List<JSTransaction> listTransaction() throws NdException{
		return OrderClient.listTransactions(OAuthInfo.getInstance().getUserId());
	}
	
	@Override
	public JSCustomer getCoustomerInfo(long stylistId) throws NdException{
		return OrderClient.getCoustomerInfo(OAuthInfo.getInstance().getUserId(), stylistId);
	}
	
	@Override
	public List<JSInvite> listInvite() throws NdException{
		// Only the data part of the invite response is returned to the caller.
		return OrderClient.listInvites(OAuthInfo.getInstance().getUserId()).getData();
	}
	
	@Override
	public void startOrder(long salonId, long goodsId, long timeLine, long customerId, long cardId, long couponId)  throws NdException{
		long userid = OAuthInfo.getInstance().getUserId();
		OrderClient.startOrder(userid, salonId, goodsId, timeLine, customerId, cardId, couponId);
	}
	
	@Override
	public void commentTransaction(long transactionId,String comment)  throws NdException{
		long userId=OAuthInfo.getInstance().getUserId();
		OrderClient.commentTransaction(userId,transactionId,comment);
	}
	
	@Override
	public JSBaseScore getOrderScore(long pOrderId)throws NdException{
		return OrderClient.getOrderScore(OAuthInfo.getInstance().getUserId(), pOrderId);
	}

	@Override
	public void likeTransaction(long pTransactionId) throws NdException
	{
		long userId=OAuthInfo.getInstance().getUserId();
		// JSONException is wrapped in NdException, so callers handle a single exception type.
		// NdException from the client propagates unchanged.
		try {
			OrderClient.likeTransaction(userId,pTransactionId);
		} catch (JSONException e) {
			throw new NdException(e);
		}
	}

	@Override
	public void refuseInvite(long inviteid)throws NdException{
		OrderClient.refuseInvites(OAuthInfo.getInstance().getUserId(), inviteid);
	}
	
	@Override
	public JSShakeReward shakeAward(long salonId, String code, long timestamp)  throws NdException{
		return OrderClient.shakeAward(OAuthInfo.getInstance().getUserId(), salonId, code, timestamp);
	}
	
	@Override
	public void fetchAward(long coupontemplateid, long timestamp, long couponallotid, String key)  throws NdException{
		OrderClient.fetchAward(OAuthInfo.getInstance().getUserId(), coupontemplateid, timestamp, couponallotid, key);
	}
	
}
