/*
 * Declares an activity that adds nothing to CustomerBaseActivity.
 */
package com.nd.hairdressing.customer.page.card;

import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

public class ConsumptionRecordsActivity extends CustomerBaseActivity {
}
