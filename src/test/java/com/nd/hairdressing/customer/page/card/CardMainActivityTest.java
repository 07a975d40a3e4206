package com.nd.hairdressing.customer.page.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardMainActivityTest {
    private CardMainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // One visit at salon 101 (68 yuan): a brand 1 card with 68 points and one record.
        CardData.newCustomer(new long[][] {{101, 1}});
        Intent intent = new Intent().putExtra(CardMainActivity.PARAM_CARD_PACKAGE_ID, 1L).putExtra(CardMainActivity.PARAM_SALON_ID, 101L)
                .putExtra(CardMainActivity.PARAM_BRAND_ID, 1L).putExtra(CardMainActivity.PARAM_SHOW_GOODS, true);
        mActivity = CardData.start(CardMainActivity.class, intent);
        TestServer.waitFor(() -> text(R.id.tv_name).equals("青丝美发·五一广场店"));
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        mActivity.findViewById(id).performClick();
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        CardData.finishAll();
    }

    /** The card shows the server's summary; checking in adds the brand's points there and here. */
    @Test
    public void cardShowsSummaryAndChecksIn() throws Exception {
        assertEquals("68", text(R.id.tv_score));
        assertEquals("1", text(R.id.tv_record_count));
        assertEquals("0", text(R.id.tv_coupon_count));

        mActivity.findViewById(R.id.btn_checkin).performClick();
        TestServer.waitFor(() -> text(R.id.tv_score).equals("73"));
        assertFalse(mActivity.findViewById(R.id.btn_checkin).isEnabled());
        assertEquals(73, ManagerFactory.getShopInstance().getScoreTotal(1).getScoreSummary().getTotal());
    }

    /** The card's rows open the card pages, the coupons and the recommend screen of this card. */
    @Test
    public void cardRowsOpenTheirScreens() {
        Intent vip = click(R.id.view_vip);
        assertEquals(CardWebActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(CardWebActivity.WEB_VIP, vip.getIntExtra(CardWebActivity.PARAM_TYPE, -1));
        assertEquals(1L, vip.getLongExtra(CardWebActivity.PARAM_PASSBOOK_ID, -1));

        Intent coupons = click(R.id.view_coupon);
        assertEquals(MyCouponsActivity.class.getName(), coupons.getComponent().getClassName());
        assertEquals(1L, coupons.getLongExtra(MyCouponsActivity.PARAM_CARD_PACKAGE_ID, -1));

        Intent recommend = click(R.id.view_recommend);
        assertEquals(RecommendActivity.class.getName(), recommend.getComponent().getClassName());
        assertEquals(101L, recommend.getLongExtra(RecommendActivity.PARAM_SALON_ID, -1));
    }

    /** The exchange button turns to the points mall, which lists the brand's goods and opens one; the card tab turns back. */
    @Test
    public void pointsMallListsGoods() throws Exception {
        mActivity.findViewById(R.id.btn_change).performClick();
        TestServer.waitFor(() -> mActivity.findViewById(R.id.lv_shop_list) != null);
        ListView list = ((PullToRefreshListView) mActivity.findViewById(R.id.lv_shop_list)).getRefreshableView();
        // The list's header row comes before the two goods of brand 1.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        list.performItemClick(null, 2, 0);
        Intent detail = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(IntegralMallDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2L, detail.getLongExtra(IntegralMallDetailActivity.PARAM_GOODS_ID, -1));
        assertEquals(101L, detail.getLongExtra(IntegralMallDetailActivity.PARAM_SALON_ID, -1));

        // Back on the card tab, the loaded card is shown again (no purchase animation without a notice).
        ((TabHost) mActivity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("68", text(R.id.tv_score));
    }
}
