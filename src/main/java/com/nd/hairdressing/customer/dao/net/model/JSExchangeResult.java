/*
 * Declares a private retcode and a data value for Gson to fill, with no accessors.
 */
package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

public class JSExchangeResult implements BaseType, UnMixable{

	private static final long serialVersionUID = 1L;
		
	private int retcode;
	private long data;
}
