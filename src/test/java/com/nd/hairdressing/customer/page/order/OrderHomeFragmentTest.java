/*
 * Tests the order tab of the main screen. A private helper opens the tab and waits for the counts;
 * another makes a fresh user with one visit settled at salon 101 and returns that visit's row. The
 * tests check the counts and history against the order manager's summary and transaction list.
 * Further tests press the row's like, comment and book-again buttons and check the result on the
 * server or on the order screen they open.
 */
package com.nd.hairdressing.customer.page.order;

import static com.nd.hairdressing.customer.TestServer.control;
import static com.nd.hairdressing.customer.page.order.OrderScreens.newUser;
import static com.nd.hairdressing.customer.page.order.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.model.JSOrderSummary;
import com.nd.hairdressing.customer.dao.net.model.JSTransaction;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.MainActivity;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The order tab of MainActivity: counts, the visit history and its like, comment and book-again buttons. */
@RunWith(RobolectricTestRunner.class)
public class OrderHomeFragmentTest {
    /**
     * Set by openOrderTab, which each test calls, directly or through visitRow, before it touches
     * the tab.
     */
    private MainActivity mMain;
    /**
     * The history's inner list view; position 0 is its header, so visits start at position 1.
     */
    private ListView mHistory;

    private void openOrderTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra(MainActivity.PARAM_TAB, MainActivity.TAB_ORDER);
        mMain = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        mHistory = ((PullToRefreshListView) mMain.findViewById(R.id.appoint_history)).getRefreshableView();
        // The booking count is filled after the summary load, so once it has text the tab's data
        // is in place.
        TestServer.waitFor(() -> text(mMain, R.id.appoint_num).length() > 0);
    }

    /** A new user whose one visit (salon 101, stylist Tony, 精剪 and 深层护理) the salon has settled. */
    private View visitRow() throws Exception {
        long uid = newUser();
        // Settles a visit on the server for salon 101 and worker 1, with services 1 and 5, so the
        // new user has exactly one visit.
        control("/_control/settle", new JSONObject().put("user_id", uid).put("salon_id", 101).put("worker_id", 1)
                .put("service_ids", new JSONArray().put(1).put(5)));
        openOrderTab();
        // Two items: the header plus the single visit.
        assertEquals(2, mHistory.getAdapter().getCount());
        return mHistory.getAdapter().getView(1, null, mHistory);
    }

    private static JSTransaction serverVisit() throws Exception {
        // Read back through the order manager so the tests check the state the server holds, not
        // the adapter's copy.
        return ManagerFactory.getOrderInstance().listTransaction().get(0);
    }

    @Test
    public void showsCountsAndHistoryAndOpensTheBookings() throws Exception {
        TestServer.login("13800000001");
        openOrderTab();
        JSOrderSummary summary = ManagerFactory.getOrderInstance().getOrderSummary();
        assertTrue(summary.getReservationNum() > 0);
        assertEquals(String.valueOf(summary.getReservationNum()), text(mMain, R.id.appoint_num));
        assertEquals(String.valueOf(summary.getInvitationNum()), text(mMain, R.id.invite_num));
        // One more than the server's visits, for the header row.
        assertEquals(ManagerFactory.getOrderInstance().listTransaction().size() + 1, mHistory.getAdapter().getCount());
        // the brand's logo replaces the plain placeholder
        ImageView logo = (ImageView) mHistory.getAdapter().getView(1, null, mHistory).findViewById(R.id.logo);
        // The row shows a plain placeholder drawable until the logo image arrives, so the test
        // waits until it is something else.
        TestServer.waitFor(() -> !(logo.getDrawable() instanceof GradientDrawable));

        mMain.findViewById(R.id.appoint_btn).performClick();
        assertEquals(CurrentOrderActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likeIsSentAndShown() throws Exception {
        visitRow().findViewById(R.id.like).performClick();
        // The adapter's item turns liked once the like request has come back.
        TestServer.waitFor(() -> ((JSTransaction) mHistory.getAdapter().getItem(1)).isLiked());
        assertTrue(serverVisit().isLiked());
    }

    /** Also after a switch to another tab and back, the tab hears its rows' events. */
    @Test
    public void commentOpensSuggestionAndIsSent() throws Exception {
        View row = visitRow();
        TabHost tabs = (TabHost) mMain.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(MainActivity.TAB_CARD);
        tabs.setCurrentTab(MainActivity.TAB_ORDER);
        // This condition holds at once; the call only waits on it after the tab switch.
        TestServer.waitFor(() -> true);

        row.findViewById(R.id.comment).performClick();
        Intent started = shadowOf(mMain).getNextStartedActivity();
        assertEquals(SuggestAppointmentActivity.class.getName(), started.getComponent().getClassName());
        SuggestAppointmentActivity suggest = Robolectric.buildActivity(SuggestAppointmentActivity.class, started).setup().get();
        ((EditText) suggest.findViewById(R.id.comment)).setText("  手法很好  ");
        suggest.findViewById(R.id.btn_right).performClick();
        TestServer.waitFor(suggest::isFinishing);
        // Once commented, the visit no longer allows another comment on the server.
        assertFalse(serverVisit().isCommentEnable());
    }

    @Test
    public void bookAgainOpensTheOrderWithServiceAndStylist() throws Exception {
        visitRow().findViewById(R.id.order).performClick();
        Intent started = shadowOf(mMain).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), started.getComponent().getClassName());

        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, started).setup().get();
        TestServer.waitFor(() -> text(order, R.id.tv_name).length() > 0);
        assertEquals("青丝美发·五一广场店", text(order, R.id.tv_name));
        // Only the first of the visit's two services shows on the order screen.
        assertEquals("精剪", text(order, R.id.tv_project));
        assertEquals("Tony", text(order, R.id.tv_stylist));
    }
}
