/*
 * Processor that NotifyProcessFactory registers for the customer_coming notification kind.
 */
package com.nd.hairdressing.customer.dao.im;

import android.content.Context;

/**
 * 客户来访
 */
public class NotifyCustomerComing implements INotifyProcessor {
    @Override
    public void process(Context context, String json) {
    }
}
