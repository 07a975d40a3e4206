/*
 * Chat history content provider whose authority package is read at runtime from the package name
 * of this class.
 */
package com.nd.hairdressing.customer.dao.im;

import im.momo.mochat.data.ChatHistoryProvider;

public class ChatAppProviderHair extends ChatHistoryProvider {

    @Override
    protected String getAuthorityPackage() {
        return ChatAppProviderHair.class.getPackage().getName();
    }

}
