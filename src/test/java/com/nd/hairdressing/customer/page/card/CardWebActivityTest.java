package com.nd.hairdressing.customer.page.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.activity.ActivityWebActivity;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CardWebActivityTest {

    @After
    public void tearDown() {
        CardData.finishAll();
    }

    /**
     * The card page comes from the server; its bridge calls (a navigation to xxjia://) get the
     * title shown and the answers run as javascript:callback(result).
     */
    @Test
    public void cardPageLoadsAndBridgeAnswers() throws Exception {
        // The new customer's uid must appear in the getUserInfo answer.
        long uid = CardData.newCustomer(new long[][] {{101, 1}});
        Intent intent = new Intent().putExtra(CardWebActivity.PARAM_TYPE, CardWebActivity.WEB_VIP).putExtra(CardWebActivity.PARAM_PASSBOOK_ID, 1L)
                .putExtra(CardWebActivity.PARAM_SALON_ID, 101L).putExtra(CardWebActivity.PARAM_BRAND_ID, 1L);
        CardWebActivity activity = CardData.start(CardWebActivity.class, intent);
        // Loads are recorded on the inner WebView of the pull-to-refresh wrapper, so its shadow is
        // the one inspected.
        WebView web = ((PullToRefreshWebView) activity.findViewById(R.id.webview)).getRefreshableView();
        ShadowWebView shadow = shadowOf(web);
        // Before any bridge call, the last load is the card page itself.
        String page = shadow.getLastLoadedUrl();
        assertEquals(200, CardData.status(page));

        // The title parameter is URL-encoded and must be shown decoded; getTitle answers its
        // callback with null.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "xxjia://getTitle?title=%E4%BC%9A%E5%91%98&callback=onTitle");
        assertEquals("会员", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("javascript:onTitle(null)", shadow.getLastLoadedUrl());

        // The shadow takes the javascript: load as the page's address; the page is still shown.
        web.loadUrl(page);
        // The passbook id in the answer comes from the PARAM_PASSBOOK_ID extra, 1 here.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "xxjia://getPassbookId?callback=onPassbook");
        assertEquals("javascript:onPassbook({\"passbook_id\":1})", shadow.getLastLoadedUrl());

        web.loadUrl(page);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "xxjia://getUserInfo?callback=onUser");
        // Only the opening of the answer is fixed: uid first, then more fields.
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:onUser({\"uid\":" + uid + ","));

        // Each call is made with the card page as the last load again.
        web.loadUrl(page);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "xxjia://getVersion?callback=onVersion");
        // getVersion answers with the app version, "1.0" in this environment.
        assertEquals("javascript:onVersion({\"version\":\"1.0\"})", shadow.getLastLoadedUrl());
    }

    /** The marquee's page opens from the server, and the page's title is shown. */
    @Test
    public void activityPageShowsMarqueePage() throws Exception {
        // Started before the manager call so the marquee request reaches the test server.
        TestServer.start();
        String url = ManagerFactory.getShopInstance().getMarquee().getUrl();
        ActivityWebActivity activity = CardData.start(ActivityWebActivity.class, new Intent().putExtra("url", url));
        WebView web = (WebView) activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(200, CardData.status(url));
        // The shadow WebView fetches no page, so the title is delivered by calling onReceivedTitle
        // directly.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "周年庆");
        assertEquals("周年庆", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
