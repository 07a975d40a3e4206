/*
 * Tests SetRemindActivity saving reminders as schedules for the day after today. One test gets a
 * coupon by exchange, opens its reminder, picks a 5-minute lead in EventSelectActivity and checks
 * the saved schedule. The other checks that a custom event needs a type name before it is saved.
 * schedules reads back, through ScheduleClient, the new customer's schedules around TOMORROW.
 */
package com.nd.hairdressing.customer.page.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.client.ScheduleClient;
import com.nd.hairdressing.customer.dao.net.model.JSCardCoupon;
import com.nd.hairdressing.customer.dao.net.model.JSSchedule;
import com.nd.hairdressing.customer.manager.IShopManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetRemindActivityTest {
    /** Noon tomorrow, the day the reminders are set for (00:00 to 23:59 of it). */
    private static final long TOMORROW = System.currentTimeMillis() / 86400000L * 86400000L + 86400000L + 43200000L;

    @After
    public void tearDown() {
        CardData.finishAll();
    }

    private static List<JSSchedule> schedules(long uid) throws Exception {
        // Bounds are given in seconds, from one day before TOMORROW to one day after it.
        return ScheduleClient.listSchedule(uid, TOMORROW / 1000 - 86400, TOMORROW / 1000 + 86400);
    }

    /** A coupon's reminder, 5 minutes ahead as picked in EventSelectActivity, is saved as a schedule. */
    @Test
    public void savesCouponReminderWithPickedLead() throws Exception {
        long uid = CardData.newCustomer(new long[][] {{101, 3}});
        IShopManager shop = ManagerFactory.getShopInstance();
        // Points are exchanged for a coupon on the server first, so the reminder gets a real
        // coupon id and end time.
        shop.getExchangeResult(1, 1, 1, 101);
        JSCardCoupon coupon = shop.getMyCoupons(1).getPcouponitems().get(0).getCoupon();
        SetRemindActivity remind = CardData.start(SetRemindActivity.class, new Intent()
                .putExtra(SetRemindActivity.PARAM_TYPE, SetRemindActivity.REMIND_COUPON)
                .putExtra(SetRemindActivity.PARAM_COUPON_ID, coupon.getId()).putExtra(SetRemindActivity.PARAM_SALON_ID, 101L)
                .putExtra(SetRemindActivity.PARAM_END_TIME, coupon.getKind().getEndTimeLocal())
                .putExtra(SetRemindActivity.PARAM_DATE, TOMORROW));

        remind.findViewById(R.id.view_remind).performClick();
        // The remind row starts EventSelectActivity, which is built from the captured intent, and
        // its pick must show up on the remind screen.
        EventSelectActivity select = CardData.start(EventSelectActivity.class, shadowOf(remind).getNextStartedActivity());
        ListView events = (ListView) select.findViewById(R.id.lv_event);
        // Position 2 is the row expected to read 提前5分钟.
        events.performItemClick(null, 2, 0);
        assertEquals("提前5分钟", ((TextView) remind.findViewById(R.id.tv_remind)).getText().toString());

        remind.findViewById(R.id.btn_right).performClick();
        TestServer.waitFor(remind::isFinishing);
        // The customer is new, so the first schedule is the one just saved.
        JSSchedule saved = schedules(uid).get(0);
        assertEquals(SetRemindActivity.REMIND_COUPON, saved.getType());
        assertEquals(coupon.getId(), saved.getEid());
        // 5 minutes is 300 seconds, so the reminder time is 300 seconds before the start.
        assertEquals(saved.getStartTime() - 300, saved.getRemindTime());
    }

    /** A custom event without a type name is refused; with one it is saved. */
    @Test
    public void customEventNeedsName() throws Exception {
        long uid = CardData.newCustomer(new long[0][]);
        SetRemindActivity remind = CardData.start(SetRemindActivity.class, new Intent()
                .putExtra(SetRemindActivity.PARAM_TYPE, SetRemindActivity.REMIND_CUSTOM)
                .putExtra(SetRemindActivity.PARAM_DATE, TOMORROW));
        ((EditText) remind.findViewById(R.id.et_remark)).setText("和朋友去");
        // Without a type the save is refused with a toast and the screen stays open.
        remind.findViewById(R.id.btn_right).performClick();
        assertEquals("请输入计划事件的类型!",
                TestServer.toastText());
        assertFalse(remind.isFinishing());

        ((EditText) remind.findViewById(R.id.et_type)).setText("剪发");
        remind.findViewById(R.id.btn_right).performClick();
        TestServer.waitFor(remind::isFinishing);
        assertEquals("剪发", schedules(uid).get(0).getTypeDesc());
    }
}
