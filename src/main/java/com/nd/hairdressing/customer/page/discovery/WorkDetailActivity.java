package com.nd.hairdressing.customer.page.discovery;

import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

/**
 * 作品详情
 */
public class WorkDetailActivity extends CustomerBaseActivity {

}
