package com.nd.hairdressing.customer.page.card;

import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

/**
 * 发型师作品
 */
public class HairStylistWorksActivity extends CustomerBaseActivity {

}
