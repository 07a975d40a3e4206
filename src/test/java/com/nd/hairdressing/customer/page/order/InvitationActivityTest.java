/*
 * Tests the invitation screen for a fresh user. Setup asks the test server's control endpoint for
 * an invitation from salon 101 carrying coupon kind 2, then opens the list and waits for the one
 * card. One test accepts: the order screen is fed the selections the pickers would post, and the
 * booking is submitted. The other refuses and expects an empty list, both on screen and on the
 * server.
 */
package com.nd.hairdressing.customer.page.order;

import static com.nd.hairdressing.customer.TestServer.control;
import static com.nd.hairdressing.customer.page.order.OrderScreens.newUser;
import static com.nd.hairdressing.customer.page.order.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.model.OrderTimeData;
import com.nd.hairdressing.widget.pulltorefresh.extras.viewpager.PullToRefreshViewPager;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A new user invited by salon 101 with one coupon: the invitation card, accepted or refused. */
@RunWith(RobolectricTestRunner.class)
public class InvitationActivityTest {
    /**
     * Shared by setup and both tests; built in setup once the invitation exists, so its first load
     * contains that card.
     */
    private InvitationActivity mInvitations;
    /**
     * Server id of the invitation made in setup, which accepting must pass on to the order screen.
     */
    private long mInvitationId;

    @Before
    public void invite() throws Exception {
        long uid = newUser();
        // The control call returns the created invitation as JSON; its "id" field is kept for the
        // extra check in the accept test.
        mInvitationId = control("/_control/invitations", new JSONObject().put("user_id", uid).put("salon_id", 101)
                .put("sender_id", 1).put("coupon_kind_ids", new JSONArray().put(2))).getLong("id");
        mInvitations = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        ViewPager pager = ((PullToRefreshViewPager) mInvitations.findViewById(R.id.invite_page)).getRefreshableView();
        // Waiting for both exactly one page and the accept button makes sure the card's view is
        // inflated before its texts are read.
        TestServer.waitFor(() -> pager.getAdapter().getCount() == 1 && mInvitations.findViewById(R.id.btnAccept) != null);
        assertEquals("50元代金券", text(mInvitations, R.id.type));
        assertEquals("青丝美发·五一广场店诚邀", text(mInvitations, R.id.shop));
    }

    @Test
    public void acceptedInvitationIsBooked() throws Exception {
        mInvitations.findViewById(R.id.btnAccept).performClick();
        Intent started = shadowOf(mInvitations).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), started.getComponent().getClassName());
        // With -1 as the fallback, a missing extra cannot pass for the real id.
        assertEquals(mInvitationId, started.getLongExtra(OrderActivity.PARAM_INVITATION_ID, -1));

        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, started).setup().get();
        // The order screen fills the salon name after its own server load, so the test waits for
        // it.
        TestServer.waitFor(() -> text(order, R.id.tv_name).length() > 0);
        assertEquals("青丝美发·五一广场店", text(order, R.id.tv_name));
        // what the select screens post: service 洗吹造型, stylist Kevin, 14:00-16:00 in three days
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        day.set(Calendar.HOUR_OF_DAY, 14);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        OrderTimeData slot = new OrderTimeData();
        slot.setStartTime(day.getTimeInMillis());
        // The slot starts three days ahead at 14:00:00, and its end lies 2 × 3600 × 1000 =
        // 7,200,000 ms (two hours) later, giving 14:00-16:00.
        slot.setEndTime(day.getTimeInMillis() + 2 * 3600 * 1000);
        EventBus.getDefault().post(new EventType.SelectProject(2, "洗吹造型"));
        EventBus.getDefault().post(new EventType.SelectStylist(2, "Kevin"));
        // Posting on the default bus stands in for the three select screens; the order screen
        // takes service id 2, stylist id 2 and the slot from these events.
        EventBus.getDefault().post(new EventType.SelectTime(slot));
        // The customer hint is filled once the screen has what it needs at this salon, and only
        // then may the booking be submitted.
        TestServer.waitFor(() -> text(order, R.id.tv_hint_customer).length() > 0);
        order.findViewById(R.id.btn_sure).performClick();
        // The right button of the confirm dialog sends the booking.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestServer.waitFor(order::isFinishing);

        // the booking takes the invitation up: its card now shows it accepted, without the buttons
        TestServer.waitFor(() -> mInvitations.findViewById(R.id.btnLayout).getVisibility() == View.INVISIBLE);
        // With the invitation taken up, the server's order summary counts no open invitations.
        assertEquals(0, ManagerFactory.getOrderInstance().getOrderSummary().getInvitationNum());
    }

    @Test
    public void refusedInvitationLeavesTheList() throws Exception {
        mInvitations.findViewById(R.id.btnRefuse).performClick();
        // Refusing also goes through a confirm dialog, and its right button sends the refusal.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestServer.waitFor(() -> mInvitations.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // The server's invitation list must be empty too, not only the screen.
        assertEquals(0, ManagerFactory.getOrderInstance().listInvite().size());
    }
}
