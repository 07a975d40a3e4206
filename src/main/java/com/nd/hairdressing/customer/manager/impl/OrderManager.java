/*
 * Exposes booking, order history, transaction, invitation and shake-reward operations by
 * forwarding each call to the matching OrderClient method. Most methods first read the signed-in
 * user's id from the OAuthInfo singleton and pass it as the first argument, so a user id must be
 * set before they are called. No state is kept between calls, and an NdException from the client
 * passes straight through to the caller.
 */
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

public class OrderManager implements IOrderManager {
	
	@Override
	public JSEnableCards getEnableCards(long brandId, long customerId) throws NdException{
		// The user id is read on every call rather than stored, so a change of signed-in user
		// takes effect on the next request.
		long userid = OAuthInfo.getInstance().getUserId();
		return OrderClient.getEnableCards(userid, brandId, customerId);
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
	public List<JSOrderSelectSalon> getSelectSalonList(long lastTime, int pageSize) throws NdException{
		long userid = OAuthInfo.getInstance().getUserId();
		return OrderClient.getSelectSalonList(userid, lastTime, pageSize);
	}
	
	@Override
	public List<JSOrderProject> getProjects(long brandId, long salonId)  throws NdException{
		// Unlike the other lookups, project listing sends only brand and salon ids and is not tied
		// to the current user.
		return OrderClient.getProjects(brandId, salonId);
	}
	
	@Override
	public List<JSHairStylist> getStylists(long brandId, long salonId)  throws NdException{
		long userid = OAuthInfo.getInstance().getUserId();
		return OrderClient.getStylists(userid, brandId, salonId);
	}
	
	@Override
	public List<JSOrderCustomer> getOrderTimes(long salonId, long workerId) throws NdException{
		long userid = OAuthInfo.getInstance().getUserId();
		return OrderClient.getOrderTimes(userid, salonId, workerId);
	}
	
	/**
	 * lastId and pageSize are passed through to listOrders unchanged, together with the current
	 * user id.
	 */
	@Override
	public JSOrders listCurrentOrder(long lastId, int pageSize) throws NdException {
		long userid = OAuthInfo.getInstance().getUserId();
		JSOrders orders = OrderClient.listOrders(userid, lastId, pageSize);
		return orders;
	}
	
	@Override
	public List<JSTransaction> listTransaction() throws NdException{
		return OrderClient.listTransactions(OAuthInfo.getInstance().getUserId());
	}
	
	@Override
	public JSCustomer getCoustomerInfo(long salonId) throws NdException{
		// Customer details are looked up per salon for the current user.
		return OrderClient.getCoustomerInfo(OAuthInfo.getInstance().getUserId(), salonId);
	}
	
	@Override
	public List<JSInvite> listInvite() throws NdException{
		// listInvites returns a wrapper object, and only its data list is handed back to the
		// caller.
		return OrderClient.listInvites(OAuthInfo.getInstance().getUserId()).getData();
	}
	
	@Override
	public void startOrder(long salonId, long workerId, long serviceId, long startTime, long endTime, long invitationId)  throws NdException{
		long userid = OAuthInfo.getInstance().getUserId();
		// Sends the booking in one request; the time range and invitation id are forwarded as
		// given, with no checks here.
		OrderClient.startOrder(userid, salonId, workerId, serviceId, startTime, endTime, invitationId);
	}
	
	@Override
	public void commentTransaction(long transactionId,String comment)  throws NdException{
		long userId=OAuthInfo.getInstance().getUserId();
		// The comment text is passed on as given, with no trimming or length check here.
		OrderClient.commentTransaction(userId,transactionId,comment);
	}
	
	@Override
	public JSBaseScore getOrderScore(long salonId)throws NdException{
		return OrderClient.getOrderScore(OAuthInfo.getInstance().getUserId(), salonId);
	}

	@Override
	public void likeTransaction(long transactionId) throws NdException
	{
		long userId=OAuthInfo.getInstance().getUserId();
		try {
			// likeTransaction can also throw JSONException; it is wrapped in NdException so
			// callers handle only that one checked exception.
			OrderClient.likeTransaction(userId,transactionId);
		} catch (JSONException e) {
			throw new NdException(e);
		}
	}

	@Override
	public void refuseInvite(long invitationId)throws NdException{
		OrderClient.refuseInvites(OAuthInfo.getInstance().getUserId(), invitationId);
	}
	
	@Override
	public JSShakeReward shakeAward(long shakeId, String code, long salonId)  throws NdException{
		// Sends the shake id, code and salon for the current user and returns the server's reward
		// result unchanged.
		return OrderClient.shakeAward(OAuthInfo.getInstance().getUserId(), shakeId, code, salonId);
	}
	
	@Override
	public void fetchAward(long shakeId, long salonId, long awardId, String awardCode)  throws NdException{
		OrderClient.fetchAward(OAuthInfo.getInstance().getUserId(), shakeId, salonId, awardId, awardCode);
	}
	
}
