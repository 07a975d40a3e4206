/*
 * Tests the card package home fragment, hosted by CardData in a plain FragmentActivity, against a
 * fresh customer with two cards. setUp waits for the asynchronous load to put two cards in the
 * grid, then measures and lays the grid out at 480 by 800 so its child views have the bounds that
 * clicks and touch gestures aim at. The tests read names from the views, open a card, pull to
 * refresh after a third visit is settled, drag to reorder, delete in edit mode and open the
 * marquee page. Card order, deletions and refresh results are checked against the server through
 * the shop manager. tearDown destroys every screen CardData started.
 */
package com.nd.hairdressing.customer.page.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.model.JSCardPackage;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.activity.ActivityWebActivity;
import com.nd.hairdressing.widget.draggablegridview.DragGridView;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshDragGridView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardPackageHomeFragmentTest {
    private CardPackageHomeFragment mFragment;
    /**
     * The pull-to-refresh wrapper, which takes the refresh gesture; mGrid is the grid view inside
     * it.
     */
    private PullToRefreshDragGridView mPull;
    private DragGridView mGrid;
    /**
     * Kept so a test can settle further visits for the same customer.
     */
    private long mUid;

    @Before
    public void setUp() throws Exception {
        // Cards at brand 1 (salon 101) and brand 2 (salon 201), in that order.
        mUid = CardData.newCustomer(new long[][] {{101, 1}, {201, 7}});
        // host adds the fragment and executes pending transactions, so getView is usable on the
        // next line.
        mFragment = CardData.host(new CardPackageHomeFragment());
        mPull = (PullToRefreshDragGridView) mFragment.getView().findViewById(R.id.gv_card_package);
        mGrid = mPull.getRefreshableView();
        // The card list arrives from the server asynchronously, so the count is polled.
        TestServer.waitFor(() -> mGrid.getAdapter().getCount() == 2);
        // The grid is measured and laid out at 480 by 800 so its child views exist and have
        // bounds.
        mGrid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mGrid.layout(0, 0, 480, 800);
    }

    /**
     * Reads the child at that position; this matches the adapter position because the grid is at
     * its top.
     */
    private String name(int position) {
        return ((TextView) mGrid.getChildAt(position).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Reads the list from the server rather than the screen, so order and deletions are checked as
     * stored.
     */
    private List<JSCardPackage> serverCards() throws Exception {
        return ManagerFactory.getShopInstance().getCardPackageList();
    }

    @After
    public void tearDown() {
        CardData.finishAll();
    }

    /** The grid lists the cards; a tap opens the card, and a pull reloads the grid. */
    @Test
    public void gridShowsCardsOpensOneAndRefreshes() throws Exception {
        assertEquals("青丝美发·五一广场店", name(0));
        assertEquals("剪艺沙龙·万达店", name(1));

        // Position 1 is the second card, whose package id must be 2 in the CardMainActivity
        // intent.
        mGrid.performItemClick(mGrid.getChildAt(1), 1, 0);
        Intent open = shadowOf(mFragment.getActivity()).getNextStartedActivity();
        assertEquals(CardMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2L, open.getLongExtra(CardMainActivity.PARAM_CARD_PACKAGE_ID, -1));

        // A settled visit at a third salon gives the customer a third card on the server, which
        // the grid only shows after a refresh.
        TestServer.control("/_control/settle", new JSONObject("{\"user_id\":" + mUid + ",\"salon_id\":301,\"service_ids\":[9]}"));
        // A synthetic pull: down at y 10, a small move to 30, then a move to 410 and release
        // there; the test relies on this 400 pixel pull being enough to start a refresh.
        long t = SystemClock.uptimeMillis();
        mPull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        mPull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 30, 0));
        mPull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 410, 0));
        mPull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 410, 0));
        // Waits both for the third card and for the refresh indicator to finish.
        TestServer.waitFor(() -> mGrid.getAdapter().getCount() == 3 && !mPull.isRefreshing());
    }

    /** One long press, then dragging the first card onto the second saves the new order on the server. */
    @Test
    public void dragSortsCardsOnServer() throws Exception {
        View first = mGrid.getChildAt(0);
        View second = mGrid.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // The press starts at the centre of the first card's bounds, taken from the layout done in
        // setUp.
        mGrid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                (first.getLeft() + first.getRight()) / 2, (first.getTop() + first.getBottom()) / 2, 0));
        // held until the grid's long press
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
        // The drop point is the centre of the second card.
        int x = (second.getLeft() + second.getRight()) / 2;
        int y = (second.getTop() + second.getBottom()) / 2;
        // The move and release event times only need to fall after the long-press wait idled
        // above.
        mGrid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, x, y, 0));
        mGrid.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, y, 0));
        // After the drop, the server must list card 2 first and card 1 second.
        TestServer.waitFor(() -> serverCards().get(0).getId() == 2L);
        assertEquals(1L, serverCards().get(1).getId());
    }

    /**
     * In edit mode a card without balance shows delete; confirming hides it on the server. The
     * title's 完成 button, shown in edit mode, leaves it.
     */
    @Test
    public void longPressDeleteHidesCard() throws Exception {
        // Calls the long-click listener directly to enter edit mode without timing a press.
        mGrid.getOnItemLongClickListener().onItemLongClick(mGrid, mGrid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View done = mFragment.getView().findViewById(R.id.btn_sure);
        assertEquals(View.VISIBLE, done.getVisibility());
        // The delete button is expected on the second card only.
        View delete = mGrid.getChildAt(1).findViewById(R.id.ibtn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The right button of the confirmation dialog confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // The grid drops to one card, and the server must keep only card 1.
        TestServer.waitFor(() -> mGrid.getAdapter().getCount() == 1);
        assertEquals(1, serverCards().size());
        assertEquals(1L, serverCards().get(0).getId());
        // 完成 leaves edit mode and hides itself.
        done.performClick();
        assertEquals(View.GONE, done.getVisibility());
    }

    /** The marquee line shows the running activity and opens its page, which the server serves. */
    @Test
    public void marqueeOpensActivityPage() throws Exception {
        TextView run = (TextView) mFragment.getView().findViewById(R.id.tv_run);
        // The marquee line stays hidden until the server's running activity has loaded.
        TestServer.waitFor(() -> run.getVisibility() == View.VISIBLE);
        assertTrue(run.getText().length() > 0);
        run.performClick();
        Intent open = shadowOf(mFragment.getActivity()).getNextStartedActivity();
        assertEquals(ActivityWebActivity.class.getName(), open.getComponent().getClassName());
        // The page opens by its url extra, and the server must answer a GET of it with 200.
        String url = open.getStringExtra("url");
        assertEquals(200, CardData.status(url));
    }
}
