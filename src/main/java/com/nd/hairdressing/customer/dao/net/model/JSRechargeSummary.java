package com.nd.hairdressing.customer.dao.net.model;

import com.nd.hairdressing.common.base.BaseType;
import com.nd.hairdressing.common.base.UnMixable;

/**
 * Recharge summary of a card (JSCard, key recharge_summary).
 */
public class JSRechargeSummary implements BaseType, UnMixable {

	private static final long serialVersionUID = 1L;
}
