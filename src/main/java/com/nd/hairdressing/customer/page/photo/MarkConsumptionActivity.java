package com.nd.hairdressing.customer.page.photo;

import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

/** 消费 **/
public class MarkConsumptionActivity extends CustomerBaseActivity {

}
