/*
 * Static registry mapping push notification kinds to their processor; ChatServiceHair looks up the
 * "kind" of bodies it does not parse as messages here.
 */
package com.nd.hairdressing.customer.dao.im;

import java.util.HashMap;

/**
 * 消息处理工场，服务端推送的消息分别处理
 */
public final class NotifyProcessFactory {
    private NotifyProcessFactory() {
    }

    /**
     * Filled once in the static initializer and not changed afterwards, so every lookup of a kind
     * returns the same processor instance.
     */
    private static HashMap<String, INotifyProcessor> sProcessMap = new HashMap<String, INotifyProcessor>();
    static {
        sProcessMap.put("customer_coming", new NotifyCustomerComing());
        sProcessMap.put("shake_notice", new NotifyShakeNotice());
        sProcessMap.put("transaction_settle", new NotifyTransactionSettle());
        sProcessMap.put("user_shedule", new NotifyUserShedule());
        sProcessMap.put("invitation_activity", new NotifyInvite());
    }


    /**
     * 获取具体的处理类
     * @param kind
     * @return
     */
    public static INotifyProcessor getProcessor(String kind) {
        // Returns null for any kind other than the five registered, including a null kind, so the
        // caller must check the result.
        return sProcessMap.get(kind);
    }

}
