/*
 * Covers booking on the order screen. Each step opens a select screen, picks from it, and reads
 * the choice back on the order screen. The shared helpers open the screen each click starts and
 * click list rows once loaded. One test books at salon 102 and checks that the score drops and the
 * booking is listed. Another shows that a booking with no time is refused, including after a
 * change of salon. A third checks that the phone button dials the salon.
 */
package com.nd.hairdressing.customer.page.order;

import static com.nd.hairdressing.customer.page.order.OrderScreens.open;
import static com.nd.hairdressing.customer.page.order.OrderScreens.pick;
import static com.nd.hairdressing.customer.page.order.OrderScreens.text;
import static com.nd.hairdressing.customer.TestServer.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.model.JSOrderSelectSalon;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new booking: salon, service, stylist and time through their select screens, then submitted. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Before
    public void login() throws Exception {
        // Every test here runs as this existing account, which already has a customer record and a
        // score at the salons used.
        TestServer.login("13800000001");
    }

    /**
     * Starts the order screen preset to brand 1, salon 101, service 1 and worker 1, then waits for
     * the customer view, which only shows once the salon's data has loaded.
     */
    private static OrderActivity orderAtSalon101() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra(OrderActivity.PARAM_BRAND_ID, 1L);
        intent.putExtra(OrderActivity.PARAM_SALON_ID, 101L);
        intent.putExtra(OrderActivity.PARAM_SERVICE_ID, 1L);
        intent.putExtra(OrderActivity.PARAM_SERVICE_NAME, "精剪");
        intent.putExtra(OrderActivity.PARAM_WORKER_ID, 1L);
        intent.putExtra(OrderActivity.PARAM_WORKER_NAME, "Tony");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        TestServer.waitFor(() -> order.findViewById(R.id.view_customer).getVisibility() == View.VISIBLE);
        return order;
    }

    @Test
    public void bookingThroughTheSelectScreensIsSubmittedAndListed() throws Exception {
        // Started without extras, the screen loads a salon of its own; waiting on the name makes
        // sure that load has finished.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        TestServer.waitFor(() -> text(order, R.id.tv_name).length() > 0);

        SalonSelectActivity salons = open(order, R.id.tv_change_salon, SalonSelectActivity.class);
        ListView salonList = (ListView) salons.findViewById(R.id.lv_salon);
        TestServer.waitFor(() -> salonList.getAdapter().getCount() > 0);
        for (int i = 0; i < salonList.getAdapter().getCount(); i++) {
            // Only the row whose salon id is 102 is picked, wherever it falls in the list the
            // server returned.
            if (((JSOrderSelectSalon) salonList.getAdapter().getItem(i)).getSalon().getId() == 102) {
                pick(salonList, i);
            }
        }
        assertEquals("青丝美发·东街口店", text(order, R.id.tv_name));
        // the salon's booking costs 10 points, and the brand's stored-value card is usable
        TestServer.waitFor(() -> order.findViewById(R.id.view_score).getVisibility() == View.VISIBLE);
        assertEquals("10", text(order, R.id.tv_score_change));
        assertEquals("青丝储值卡", text(order, R.id.tv_card_1));
        // Read before booking, so the drop of 10 points can be checked afterwards.
        int score = Integer.parseInt(text(order, R.id.tv_score));

        ProjectSelectActivity projects = open(order, R.id.view_project, ProjectSelectActivity.class);
        // The position is counted as the list counts it, header rows included.
        pick(((PullToRefreshListView) projects.findViewById(R.id.lv_project)).getRefreshableView(), 1);
        assertEquals("精剪", text(order, R.id.tv_project));

        WorkerSelectActivity workers = open(order, R.id.view_stylist, WorkerSelectActivity.class);
        pick(((PullToRefreshListView) workers.findViewById(R.id.lv_stylist)).getRefreshableView(), 1);
        assertEquals("Amy", text(order, R.id.tv_stylist));

        OrderTimeSelectActivity times = open(order, R.id.view_time, OrderTimeSelectActivity.class);
        AdapterView<?> grid = (AdapterView<?>) times.findViewById(R.id.lst);
        // slot 10:00-12:00 (row 1) of the day after tomorrow (column 2)
        grid.getAdapter().getView(9, null, grid).performClick();
        times.findViewById(R.id.btn_right).performClick();
        // The time screen finishes only when a slot is selected, and then the order shows that
        // slot's hours.
        assertTrue(times.isFinishing());
        assertTrue(text(order, R.id.tv_time).endsWith(" 10:00-12:00"));

        order.findViewById(R.id.btn_sure).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_right).performClick();
        TestServer.waitFor(order::isFinishing);
        // Fetched from the server after the booking: the customer's total at salon 102 is the
        // earlier score less the 10-point cost.
        assertEquals(score - 10, ManagerFactory.getOrderInstance().getCoustomerInfo(102).getScore().getTotal());

        CurrentOrderActivity current = Robolectric.buildActivity(CurrentOrderActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) current.findViewById(R.id.current_order)).getRefreshableView();
        // the list's own rows, under its header and above the paging footer
        TestServer.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        // Position 1 is the first real row, since the header takes position 0.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Amy", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("青丝美发·东街口店", ((TextView) row.findViewById(R.id.shop)).getText().toString());
    }

    /**
     * A slot picked and then unpicked is no time: the time screen and the booking both refuse. A time
     * picked at another salon is cleared with the salon.
     */
    @Test
    public void bookingWithoutTimeIsRefused() throws Exception {
        OrderActivity order = orderAtSalon101();
        OrderTimeSelectActivity times = open(order, R.id.view_time, OrderTimeSelectActivity.class);
        AdapterView<?> grid = (AdapterView<?>) times.findViewById(R.id.lst);
        grid.getAdapter().getView(9, null, grid).performClick();
        // A second click on the same cell deselects it, so no slot is left chosen.
        grid.getAdapter().getView(9, null, grid).performClick();
        times.findViewById(R.id.btn_right).performClick();
        // With no slot chosen, the time screen refuses to close and shows the hint instead.
        assertFalse(times.isFinishing());
        assertEquals("请选择时间", toastText());

        order.findViewById(R.id.btn_sure).performClick();
        // The order screen runs its own check and refuses a booking without a time.
        assertEquals("请选择时间", toastText());

        grid.getAdapter().getView(9, null, grid).performClick();
        times.findViewById(R.id.btn_right).performClick();
        assertTrue(times.isFinishing());
        SalonSelectActivity salons = open(order, R.id.tv_change_salon, SalonSelectActivity.class);
        ListView salonList = (ListView) salons.findViewById(R.id.lv_salon);
        // Picks the last salon in the list; the assertion below shows it is the salon 102 branch,
        // so the booking moves away from salon 101.
        pick(salonList, salonList.getAdapter().getCount() - 1);
        ProjectSelectActivity projects = open(order, R.id.view_project, ProjectSelectActivity.class);
        pick(((PullToRefreshListView) projects.findViewById(R.id.lv_project)).getRefreshableView(), 1);
        WorkerSelectActivity workers = open(order, R.id.view_stylist, WorkerSelectActivity.class);
        pick(((PullToRefreshListView) workers.findViewById(R.id.lv_stylist)).getRefreshableView(), 1);
        assertEquals("青丝美发·东街口店", text(order, R.id.tv_name));
        // Clearing the toasts means the check below can only pass on a toast raised by this last
        // click, not by an earlier one.
        ShadowToast.reset();
        order.findViewById(R.id.btn_sure).performClick();
        // The time picked at salon 101 was dropped with the change of salon, so the booking is
        // refused again.
        assertEquals("请选择时间", toastText());
    }

    @Test
    public void phoneButtonDialsTheSalon() throws Exception {
        OrderActivity order = orderAtSalon101();
        order.findViewById(R.id.ibtn_phone).performClick();
        // Dialling waits for a confirm dialog, and only its right button places the call.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Intent call = shadowOf(order).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number comes from salon 101's data on the test server.
        assertEquals(Uri.parse("tel:0591-87650001"), call.getData());
    }
}
