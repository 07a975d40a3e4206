package com.nd.hairdressing.customer.page.discovery;

import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

/**
 * 作品分享
 */
public class WorkShareActivity extends CustomerBaseActivity {

}
