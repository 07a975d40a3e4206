/*
 * Full-screen web page opened with a URL passed through the intent. It prepares the WebView with
 * the base class helpers, loads the URL and keeps the title bar in step with the page title.
 */
package com.nd.hairdressing.customer.page.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.page.base.BaseWebViewActivity;
import com.nd.hairdressing.customer.utils.TitleViewUtil;

/**
 * 活动页面
 *
 */
public class ActivityWebActivity extends BaseWebViewActivity {
	private WebView mWebView;
	private static final String PARAM_URL= "url";
	private String mUrl = "";

	/**
	 * Launch helper: the URL travels under the "url" extra, which onCreate reads back.
	 */
	public static void startActivity(Context context, String url) {
		Intent intent = new Intent(context, ActivityWebActivity.class);
		intent.putExtra(PARAM_URL, url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_web);
		
		mWebView = (WebView) findViewById(R.id.webview);
		initWebView(mWebView);
		setDefaultWebViewclient(mWebView);
		
		mUrl = getIntent().getStringExtra(PARAM_URL);
		mWebView.loadUrl(mUrl);
		// The title starts empty and is filled in later through setCustomerTitle.
		TitleViewUtil.setTitle(this,"");
	}

	@Override
	protected void setCustomerTitle(String title) {
		super.setCustomerTitle(title);
		TitleViewUtil.setTitle(this,title);
	}
	
	
}
