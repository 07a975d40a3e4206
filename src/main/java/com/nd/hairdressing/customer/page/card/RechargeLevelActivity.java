/*
 * Declares an empty activity whose behaviour all comes from CustomerBaseActivity.
 */
package com.nd.hairdressing.customer.page.card;

import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

public class RechargeLevelActivity extends CustomerBaseActivity {

}
