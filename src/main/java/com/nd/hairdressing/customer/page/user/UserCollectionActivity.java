/*
 * An empty activity that has only what CustomerBaseActivity provides.
 */
package com.nd.hairdressing.customer.page.user;

import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

public class UserCollectionActivity extends CustomerBaseActivity {
}
