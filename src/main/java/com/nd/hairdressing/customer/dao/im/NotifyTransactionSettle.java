/*
 * Handles transaction_settle pushes by parsing the payload into a JSTransactionSettle and handing
 * it to ConsumerRemindedService.startService.
 */
package com.nd.hairdressing.customer.dao.im;

import android.content.Context;

import com.nd.hairdressing.common.utils.JsonUtil;
import com.nd.hairdressing.customer.dao.net.model.JSTransactionSettle;
import com.nd.hairdressing.customer.service.ConsumerRemindedService;

public class NotifyTransactionSettle implements INotifyProcessor {

    @Override
    public void process(Context context, String json) {
        JSTransactionSettle settle = JsonUtil.parser(json, JSTransactionSettle.class);
        ConsumerRemindedService.startService(context, settle);
    }

}
