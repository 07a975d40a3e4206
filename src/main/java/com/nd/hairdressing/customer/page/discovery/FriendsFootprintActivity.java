/*
 * Activity with no members of its own; all behavior comes from CustomerBaseActivity.
 */
package com.nd.hairdressing.customer.page.discovery;

import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

public class FriendsFootprintActivity extends CustomerBaseActivity {

}
