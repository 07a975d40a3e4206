/*
 * Tests MyCouponsActivity with one coupon already owned. setUp creates a customer, exchanges
 * points for a coupon through IShopManager, remembers the coupon id, opens the screen and waits
 * for the list to load. openSheet taps the coupon row and returns the MyCouponDialog it opens, and
 * the tests either delete the coupon through that sheet or check the intents its reminder and give
 * buttons start.
 */
package com.nd.hairdressing.customer.page.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.model.JSCardCoupon;
import com.nd.hairdressing.customer.manager.IShopManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCouponsActivityTest {
    private final IShopManager mShop = ManagerFactory.getShopInstance();
    private MyCouponsActivity mActivity;
    private ListView mList;
    private long mCouponId;

    @Before
    public void setUp() throws Exception {
        // A 388 yuan visit gives 388 points; 100 of them buy one "精剪体验券" (goods 1).
        CardData.newCustomer(new long[][] {{101, 3}});
        // Exchanged on the server directly before the screen opens, so the first load already
        // lists the coupon.
        mShop.getExchangeResult(1, 1, 1, 101);
        // Kept to compare with the coupon ids the sheet passes on in its intents.
        mCouponId = mShop.getMyCoupons(1).getPcouponitems().get(0).getCoupon().getId();
        mActivity = CardData.start(MyCouponsActivity.class, new Intent().putExtra(MyCouponsActivity.PARAM_CARD_PACKAGE_ID, 1L));
        // The pull-to-refresh wrapper holds the real ListView, whose adapter also counts the
        // header row.
        mList = ((PullToRefreshListView) mActivity.findViewById(R.id.lv_my_coupons)).getRefreshableView();
        // The header row, then the coupon.
        TestServer.waitFor(() -> mList.getAdapter().getCount() == 2);
    }

    @After
    public void tearDown() {
        CardData.finishAll();
    }

    /** Taps the coupon row and returns the action sheet it opens. */
    private Dialog openSheet() {
        // Position 1 is used because position 0 is the header row.
        mList.performItemClick(null, 1, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof MyCouponDialog);
        return sheet;
    }

    /** The list shows the coupon; deleting it from the sheet removes it on the server and here. */
    @Test
    public void listsAndDeletesCoupon() throws Exception {
        // Child 1 is the coupon row, after the header.
        assertEquals("精剪体验券", ((TextView) mList.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        openSheet().findViewById(R.id.btn_delete_card).performClick();
        // Confirms the delete in the dialog the sheet's delete button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // A count of 1 leaves only the header, so the coupon row is gone from the list.
        TestServer.waitFor(() -> mList.getAdapter().getCount() == 1);
        assertTrue(mShop.getMyCoupons(1).getPcouponitems().isEmpty());
    }

    /** The sheet opens the reminder for the coupon, and the contacts to give it to. */
    @Test
    public void sheetOpensRemindAndGive() {
        openSheet().findViewById(R.id.btn_add_to_schedule).performClick();
        Intent remind = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SetRemindActivity.class.getName(), remind.getComponent().getClassName());
        // The reminder is opened as a coupon reminder for this coupon at salon 101.
        assertEquals(SetRemindActivity.REMIND_COUPON, remind.getIntExtra(SetRemindActivity.PARAM_TYPE, -1));
        assertEquals(mCouponId, remind.getLongExtra(SetRemindActivity.PARAM_COUPON_ID, -1));
        assertEquals(101L, remind.getLongExtra(SetRemindActivity.PARAM_SALON_ID, -1));

        openSheet().findViewById(R.id.btn_give_card).performClick();
        Intent give = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), give.getComponent().getClassName());
        assertTrue(give.getBooleanExtra(ContactsActivity.PARAM_FROM_GIVE_CARD, false));
        // The contacts screen gets the coupon itself as a Serializable extra, checked here by its
        // id.
        assertEquals(mCouponId, ((JSCardCoupon) give.getSerializableExtra(ContactsActivity.PARAM_COUPON)).getId());
    }
}
