package com.nd.hairdressing.customer.page.discovery;

import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;

/**
 * 查看作品评论
 */
public class WorkCommentActivity extends CustomerBaseActivity {

}
