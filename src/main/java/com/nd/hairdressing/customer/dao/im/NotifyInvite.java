/*
 * Handles invitation_activity pushes by posting an InviteChange event on the default EventBus,
 * without reading the payload or using the context.
 */
package com.nd.hairdressing.customer.dao.im;

import android.content.Context;

import com.nd.hairdressing.customer.EventType;

import de.greenrobot.event.EventBus;

public class NotifyInvite implements INotifyProcessor {
    @Override
    public void process(Context context, String json) {
        //促发 好友邀请列表的刷新
        EventBus.getDefault().post(new EventType.InviteChange());
    }
}
