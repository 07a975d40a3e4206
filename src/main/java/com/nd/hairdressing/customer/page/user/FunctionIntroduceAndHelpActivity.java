/*
 * Shows either the feature-introduction or the help web page in a WebView, chosen by an int extra
 * from the launching Intent. The title starts as the feature-introduction string and is replaced
 * by the page's own title once the WebChromeClient reports it.
 */
package com.nd.hairdressing.customer.page.user;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.nd.hairdressing.customer.Constants;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.TitleViewUtil;

public class FunctionIntroduceAndHelpActivity extends CustomerBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_introduce_and_help);
		TitleViewUtil.setTitle(this, R.string.about_function_introduce);

		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mContentWv = (WebView) findViewById(R.id.wv_content);
		getIntentData();
		if (mType == TYPE_FUNCTION) {
			mContentWv.loadUrl(URL_FUNCTION_INTORDUCE);
		}
		else {
			mContentWv.loadUrl(URL_HELP);
		}

		mContentWv.setWebChromeClient(new WebChromeClient() {
			@Override
            public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTvTitle.setText(title);
			}
		});

	}

	/**
	 * 获取传入参数
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		// A missing extra defaults to TYPE_FUNCTION. Any other value, such as TYPE_HELP or 5,
		// loads the help page.
		mType = intent.getIntExtra(PARAMS_FUNCTION_OR_HELP, TYPE_FUNCTION);
	}

	private TextView mTvTitle;
	private WebView mContentWv;

	private int mType;
	/**
	 * 传入参数
	 */
	public static final String PARAMS_FUNCTION_OR_HELP = "function_or_help";

	/**
	 * 功能类型
	 */
	public static final int TYPE_FUNCTION = 1;
	/**
	 * 帮助类型
	 */
	public static final int TYPE_HELP = 2;

	/**
	 * 功能介绍页面url
	 */
	private static final String URL_FUNCTION_INTORDUCE = Constants.WEB_HOST + "/backend/cwebapp/2.0.0/view/about.html";
	/**
	 * 帮助页面url
	 */
	private static final String URL_HELP = Constants.WEB_HOST + "/backend/cwebapp/2.0.0/view/help.html";
}
