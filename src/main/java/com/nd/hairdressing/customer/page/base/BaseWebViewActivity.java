package com.nd.hairdressing.customer.page.base;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base of the screens that show web pages.
 */
public class BaseWebViewActivity extends CustomerBaseActivity {

	/**
	 * The pages run scripts and keep data in DOM storage; they get the page title back through
	 * setCustomerTitle.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				setCustomerTitle(title);
			}
		});
	}

	/**
	 * Links open in the same WebView instead of an outside browser.
	 */
	protected void setDefaultWebViewclient(WebView webView) {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * Called with the title of each page loaded; screens that show a title override it.
	 */
	protected void setCustomerTitle(String title) {
	}
}
