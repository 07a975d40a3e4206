package com.nd.hairdressing.customer.page.discovery;

import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

/**
 * 搜索
 */
public class SearchActivity extends CustomerBaseActivity {

}
