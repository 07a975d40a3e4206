/*
 * An activity that only runs the base class's onCreate and adds no layout or behavior of its own.
 */
package com.nd.hairdressing.customer.page.card;

import android.os.Bundle;

import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

public class IntegralMallExchangeActivity extends CustomerBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
