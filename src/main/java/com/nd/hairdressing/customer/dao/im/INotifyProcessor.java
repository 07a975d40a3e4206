/*
 * Contract for handlers of server-pushed notifications, each given a context and the payload
 * string for its kind.
 */
package com.nd.hairdressing.customer.dao.im;

import android.content.Context;

/**
 * 服务端消息处理接口
 */
public interface INotifyProcessor {
    void process(Context context, String json);
}
