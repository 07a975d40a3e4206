package com.nd.hairdressing.customer.page.discovery;

import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

/**
 * 商户报价详情
 */
public class SalonPriceActivity extends CustomerBaseActivity {

}
