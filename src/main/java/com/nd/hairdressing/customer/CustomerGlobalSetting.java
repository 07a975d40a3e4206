package com.nd.hairdressing.customer;

/**
 * Process-wide settings of the customer app.
 */
public class CustomerGlobalSetting {

    // 渠道号: reported to analytics and sent with the update check
    public static String sChannel = "official";
}
