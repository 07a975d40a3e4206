package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * State of a notice setting: status 1 is on.
 */
public class JSScheduleStateGet implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;

	private int status;

	public int getStatus() {
		return status;
	}
}
