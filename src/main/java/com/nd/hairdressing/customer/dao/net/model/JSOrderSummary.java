/*
 * Holds two counts from a summary reply, invitation_num and reservation_num, as ints with plain
 * accessors; a missing key leaves its count at 0, indistinguishable from a real zero.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.google.gson.annotations.SerializedName;
import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * Order 的汇总信息
 */
public class JSOrderSummary implements BaseType, UnMixable {

	/* 不删，反序列化用 */
	private static final long serialVersionUID = 6387714298736736735L;
	
	@SerializedName("invitation_num")
	private int invitationNum;
	
	@SerializedName("reservation_num")
	private int reservationNum;

	public int getInvitationNum() {
		return invitationNum;
	}

	public int getReservationNum() {
		return reservationNum;
	}

	public void setInvitationNum(int invitationNum) {
		this.invitationNum = invitationNum;
	}

	public void setReservationNum(int reservationNum) {
		this.reservationNum = reservationNum;
	}	
	
}
