/*
 * An activity that adds nothing to CustomerBaseActivity.
 */
package com.nd.hairdressing.customer.page.user;

import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

public class UserPublishActivity extends CustomerBaseActivity {
}
