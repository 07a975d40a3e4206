package com.nd.hairdressing.customer.page.discovery;

import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

/**
 * 商户主页
 */
public class SalonDetailActivity extends CustomerBaseActivity {

}
