/*
 * Drives the integral-mall screens against the test server for a customer whose one visit at salon
 * 101 earned 388 points at brand 1. Each test opens IntegralMallDetailActivity through detail,
 * which waits for the goods to load. From there the test taps into the like call, the exchange
 * dialog and settlement screen, or the review screen. It then checks both the views and what
 * IShopManager reads back from the server, and the exchange test also counts ExchangeSure events
 * through onEvent while registered on the default EventBus.
 */
package com.nd.hairdressing.customer.page.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.model.JSGoodsReview;
import com.nd.hairdressing.customer.manager.IShopManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IntegralMallTest {
    private final IShopManager mShop = ManagerFactory.getShopInstance();
    /**
     * Number of ExchangeSure events received, counted only while this instance is registered on
     * the bus.
     */
    private int mExchanges;

    @Before
    public void setUp() throws Exception {
        // A 388 yuan visit at salon 101: 388 points at brand 1.
        CardData.newCustomer(new long[][] {{101, 3}});
    }

    @After
    public void tearDown() {
        CardData.finishAll();
    }

    /**
     * Starts the detail for one goods id with brand 1, salon 101 and card package 1. It returns
     * once the score view has text, which means the goods came back from the server.
     */
    private IntegralMallDetailActivity detail(long goodsId) throws Exception {
        IntegralMallDetailActivity detail = CardData.start(IntegralMallDetailActivity.class, new Intent()
                .putExtra(IntegralMallDetailActivity.PARAM_BRAND_ID, 1L).putExtra(IntegralMallDetailActivity.PARAM_GOODS_ID, goodsId)
                .putExtra(IntegralMallDetailActivity.PARAM_SALON_ID, 101L).putExtra(IntegralMallDetailActivity.PARAM_CARD_PACKAGE_ID, 1L));
        TestServer.waitFor(() -> text(detail.findViewById(R.id.tv_score)).length() > 0);
        return detail;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The detail shows the goods; the heart likes it on the server and counts one more. */
    @Test
    public void detailShowsGoodsAndLikes() throws Exception {
        IntegralMallDetailActivity detail = detail(1);
        assertEquals("精剪体验券", text(detail.findViewById(R.id.tv_name)));
        assertEquals("100", text(detail.findViewById(R.id.tv_score)));
        CheckBox like = (CheckBox) detail.findViewById(R.id.cb_islike);
        // The checkbox text holds the like count, read before the tap so the increment by one can
        // be checked afterwards.
        int likes = Integer.parseInt(like.getText().toString());

        detail.findViewById(R.id.view_heart).performClick();
        TestServer.waitFor(like::isChecked);
        assertEquals(String.valueOf(likes + 1), like.getText().toString());
        assertTrue(mShop.getGoodsDetail(1, 1).isLiked());
    }

    /**
     * Called by EventBus for each ExchangeSure posted while this instance is registered, and the
     * exchange test expects exactly one.
     */
    public void onEvent(EventType.ExchangeSure event) {
        mExchanges++;
    }

    /**
     * The dialog keeps the count within what the points buy (388 / 100 = 3); confirming the
     * settlement takes 300 points for 3 coupons and announces the exchange once.
     */
    @Test
    public void exchangesGoodsForCoupons() throws Exception {
        IntegralMallDetailActivity detail = detail(1);
        detail.findViewById(R.id.btn_exchange).performClick();
        GoodsExchangeDialog dialog = (GoodsExchangeDialog) ShadowDialog.getLatestDialog();
        assertEquals("最多可兑换 3 件", text(dialog.findViewById(R.id.tv_max_num)));
        // Three taps must leave exactly 3 in the count field, the maximum the dialog showed.
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(R.id.ibtn_add).performClick();
        }
        assertEquals("3", ((EditText) dialog.findViewById(R.id.et_num)).getText().toString());
        dialog.findViewById(R.id.btn_sure_exchange).performClick();
        // The dialog's confirm starts the settlement screen, and its intent is taken from the
        // shadow and started by hand.
        Intent settle = shadowOf(detail).getNextStartedActivity();
        assertEquals(3, settle.getIntExtra(IntegralMallSettleActivity.PARAM_COUNT, 0));

        // Registered only around the settlement, so the earlier steps post nothing that is
        // counted. The finally block unregisters so the default bus keeps no reference to this
        // instance for later tests.
        EventBus.getDefault().register(this);
        try {
            IntegralMallSettleActivity sure = CardData.start(IntegralMallSettleActivity.class, settle);
            // 3 coupons at 100 points each use 300 of the 388 points, leaving 388 - 300 = 88.
            assertEquals("本次使用 300 积分，剩余 88 积分", text(sure.findViewById(R.id.tv_use_and_left)));
            sure.findViewById(R.id.btn_sure).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
            // The test waits until the detail screen finishes and treats that as the end of the
            // exchange flow.
            TestServer.waitFor(detail::isFinishing);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, mExchanges);
        assertEquals(88, mShop.getScoreTotal(1).getScoreSummary().getTotal());
        assertEquals(3, mShop.getMyCoupons(1).getPcouponitems().size());
    }

    /** A review is posted, and the detail lists it first. */
    @Test
    public void reviewIsPostedAndListed() throws Exception {
        IntegralMallDetailActivity detail = detail(2);
        detail.findViewById(R.id.view_review).performClick();
        GoodsReviewActivity review = CardData.start(GoodsReviewActivity.class, shadowOf(detail).getNextStartedActivity());
        EditText content = (EditText) review.findViewById(R.id.comment);
        // nanoTime makes the text unique, so matching the first review identifies this post and
        // not one left on the server by an earlier run.
        content.setText("发膜很好用 " + System.nanoTime());
        review.findViewById(R.id.btn_right).performClick();
        TestServer.waitFor(review::isFinishing);

        ListView reviews = (ListView) detail.findViewById(R.id.lv_review);
        // More than one row with the newest first means the list was reloaded with the posted
        // review at the top.
        TestServer.waitFor(() -> reviews.getAdapter().getCount() > 1
                && content.getText().toString().equals(((JSGoodsReview) reviews.getAdapter().getItem(0)).getContent()));
    }
}
