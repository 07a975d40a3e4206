package com.nd.hairdressing.customer.page.discovery;

import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

/**
 * 线下领券
 */
public class FetchCouponActivity extends CustomerBaseActivity {

}
