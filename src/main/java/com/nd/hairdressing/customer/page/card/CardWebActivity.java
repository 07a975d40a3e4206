package com.nd.hairdressing.customer.page.card;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.hairdressing.common.utils.SystemUtil;
import com.nd.hairdressing.customer.Constants;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.page.base.BaseWebViewActivity;
import com.nd.hairdressing.customer.page.base.JavaScriptInterface;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshBase;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshWebView;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class CardWebActivity extends BaseWebViewActivity {
    private PullToRefreshWebView mPullWebView;
    private WebView mWebView;
    /**
     * Salon, brand and industry ids stored as Long values, 0 when the extra is absent, and handed
     * to the JavaScriptInterface.
     */
    private Map<String, Object> mParamMap = new HashMap<String, Object>();
    private ImageButton mBackIbtn;
    private TextView mTitleTv;

    public static final String PARAM_SALON_ID = "salon_id";
    public static final String PARAM_BRAND_ID = "brand_id";
    public static final String PARAM_INDUSTRY_ID = "industry_id";
    public static final String PARAM_PASSBOOK_ID = "passbook_id";
    public static final String PARAM_TYPE = "type";
    /**
     * Values of PARAM_TYPE that index the R.array.htmls entries; e.g. WEB_VIP = 1 picks the second
     * entry.
     */
    public static final int WEB_GRADE = 0;
    public static final int WEB_VIP = 1;
    public static final int WEB_CONSUME = 2;

    /**
     * Bridge URLs are matched with contains, and their arguments follow the '?' as name=value
     * pairs.
     */
    private static final String API_GET_USER_INFO = "xxjia://getUserInfo?";
    private static final String API_GET_JOB_INFO = "xxjia://getJobInfo?";
    private static final String API_GET_PASSBOOK_Id = "xxjia://getPassbookId?";
    private static final String API_GET_TITLE = "xxjia://getTitle?";
    private static final String API_GET_VERSION = "xxjia://getVersion?";
    private static final String API_PREFIX = "xxjia://";

    private Uri mHomeUri;

    private long mPassbookId;
    private int mType;
    private String[] mUrls;

    private JavaScriptInterface mJavaScripInterface;

    private void getIntentDatas() {
        Intent intent = getIntent();
        mParamMap.put(PARAM_SALON_ID, intent.getLongExtra(PARAM_SALON_ID, 0));
        mParamMap.put(PARAM_BRAND_ID, intent.getLongExtra(PARAM_BRAND_ID, 0));
        mParamMap.put(PARAM_INDUSTRY_ID, intent.getLongExtra(PARAM_INDUSTRY_ID, 0));
        mPassbookId = intent.getLongExtra(PARAM_PASSBOOK_ID, 0);
        mType = intent.getIntExtra(PARAM_TYPE, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_web);
        // mUrls must be loaded before setupViews indexes it with mType, and getIntentDatas must
        // run before the interface is built from mParamMap and mPassbookId.
        mUrls = this.getResources().getStringArray(R.array.htmls);
        getIntentDatas();
        mJavaScripInterface = new JavaScriptInterface(this, mParamMap, mPassbookId);
        setupViews();

    }

    private String getVauleStr(String urlStr) {
        int begin = urlStr.indexOf("=") + 1;
        int end = urlStr.indexOf("&") == -1 ? urlStr.length() : urlStr.indexOf("&");
        String jsonStr = urlStr.substring(begin, end);
        try {
            jsonStr = URLDecoder.decode(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Compares only scheme and authority, so any path on the home host counts; a null URL or an
     * unset home URI gives false.
     */
    private boolean isHomePage(WebView view) {
        String current = view.getUrl();
        if (current == null || mHomeUri == null) {
            return false;
        }
        Uri currentUri = Uri.parse(current);
        return TextUtils.equals(mHomeUri.getScheme(), currentUri.getScheme())
                && TextUtils.equals(mHomeUri.getAuthority(), currentUri.getAuthority());
    }

    private void setupViews() {
        mBackIbtn = (ImageButton) findViewById(R.id.ibtn_back);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mBackIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mPullWebView = (PullToRefreshWebView) findViewById(R.id.webview);

        mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                mWebView.reload();
                // The indicator stops after a fixed 1500 ms, not when the page finishes loading.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullWebView.onRefreshComplete();
                    }
                }, 1500);
            }
        });
        mWebView = mPullWebView.getRefreshableView();
        initWebView(mWebView);
        mWebView.setWebViewClient(new CustomerWebViewClient());

        // Formats the host template with the "web_version" manifest meta-data value and the page
        // chosen by mType.
        String url = String.format(Constants.CARD_WEB_HOST,
                SystemUtil.getMetaDataValue(getApplicationContext(), "web_version"), mUrls[mType]);
        mHomeUri = Uri.parse(url);
        mWebView.loadUrl(url);
    }


    @Override
    public void onBackPressed() {
        // Back first steps through WebView history and closes the activity only when there is
        // none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();

        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private class CustomerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Bridge URLs from pages off the home host are consumed without being handled or
            // loaded.
            if (url.contains(API_PREFIX) && !isHomePage(view)) {
                return true;
            }
            if (url.contains(API_GET_JOB_INFO)) {
                String jsonStr = getVauleStr(url);
                mJavaScripInterface.getJobInfo(jsonStr);
            } else if (url.contains(API_GET_PASSBOOK_Id)) {
                String funName = getVauleStr(url);
                mJavaScripInterface.getPassbookId(funName);
            } else if (url.contains(API_GET_TITLE)) {
                String title = getVauleStr(url);
                String funName = getVauleStr(url.substring(url.indexOf("&") + 1));
                mJavaScripInterface.getTitle(title, funName);
            } else if (url.contains(API_GET_USER_INFO)) {
                String jsonStr = getVauleStr(url);
                mJavaScripInterface.getUserInfo(jsonStr);
            } else if (url.contains(API_GET_VERSION)) {
                String value = getVauleStr(url);
                mJavaScripInterface.getVersion(value);
            } else {
                // Other URLs load in this same WebView, and every URL is reported as handled.
                view.loadUrl(url);

            }
            return true;
        }

    }

    public void onEventMainThread(EventType.SetTitle title) {
        mTitleTv.setText(title.title);

    }


    /**
     * Skipped when the page has left the home host. Otherwise it runs, e.g., funName "onUser" with
     * result "{...}" as "javascript:onUser({...})", inserting the result unchanged.
     */
    public void onEventMainThread(EventType.GetUserInfo userInfo) {
        if (!isHomePage(mWebView)) {
            return;
        }
        StringBuffer webUrl = new StringBuffer();
        webUrl.append("javascript:").append(userInfo.funName).append("(").append(userInfo.result).append(")");
        mWebView.loadUrl(webUrl.toString());
    }

}
