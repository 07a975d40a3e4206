/*
 * Tests RecommendActivity's recommend records and next-milestone text against the test server.
 * Each test makes two fresh mobiles, has the first recommend the second at a salon, and lets the
 * second become a customer there. It then switches back to the first with CardData.customer and
 * opens the screen for that salon and brand. The second test uses brand 2, for which the server
 * answers 404 to the activity request.
 */
package com.nd.hairdressing.customer.page.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.manager.ManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    @After
    public void tearDown() {
        CardData.finishAll();
    }

    /**
     * With one friend recommended who became a customer, the screen counts one and names the next
     * milestone of brand 1 (3 friends: 150 points and a 50 yuan voucher); it opens the contacts.
     */
    @Test
    public void showsRecordsAndNextMilestone() throws Exception {
        // New numbers on each run, so the friend has never been recommended or registered before.
        String me = CardData.newMobile();
        String friend = CardData.newMobile();
        CardData.customer(me, new long[][] {{101, 1}});
        // Recommended before the friend becomes a customer on the next line, which makes it a
        // successful recommendation.
        ManagerFactory.getShopInstance().recommendFriend(101, friend);
        CardData.customer(friend, new long[][] {{101, 2}});
        // Back to the recommender with no visits added, so the screen shows this customer's
        // records.
        CardData.customer(me, new long[0][]);

        RecommendActivity activity = CardData.start(RecommendActivity.class, new Intent()
                .putExtra(RecommendActivity.PARAM_SALON_ID, 101L).putExtra(RecommendActivity.PARAM_BRAND_ID, 1L)
                .putExtra(RecommendActivity.PARAM_SALON_NAME, "青丝美发·五一广场店"));
        TextView willGet = (TextView) activity.findViewById(R.id.tv_will_get);
        // The milestone text stays empty until the answer arrives from the server.
        TestServer.waitFor(() -> willGet.length() > 0);
        // Brand 1's next milestone is 3 friends, and 1 is done, so 3 - 1 = 2 remain.
        assertEquals("再推荐 2 位好友可获得：150积分,50元代金券1张", willGet.getText().toString());
        assertEquals("已成功推荐 1 位好友", ((TextView) activity.findViewById(R.id.tv_have_recommend)).getText().toString());
        assertEquals(1, ((GridView) activity.findViewById(R.id.gv_recommend)).getAdapter().getCount());

        activity.findViewById(R.id.btn_contact).performClick();
        Intent contacts = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals(101L, contacts.getLongExtra(ContactsActivity.PARAM_SALON_ID, -1));
    }

    /** Where the brand runs no recommend activity (the server answers 404), the records still show. */
    @Test
    public void showsRecordsWithoutActivity() throws Exception {
        String me = CardData.newMobile();
        String friend = CardData.newMobile();
        CardData.customer(me, new long[][] {{201, 7}});
        ManagerFactory.getShopInstance().recommendFriend(201, friend);
        CardData.customer(friend, new long[][] {{201, 7}});
        CardData.customer(me, new long[0][]);

        RecommendActivity activity = CardData.start(RecommendActivity.class, new Intent()
                .putExtra(RecommendActivity.PARAM_SALON_ID, 201L).putExtra(RecommendActivity.PARAM_BRAND_ID, 2L)
                .putExtra(RecommendActivity.PARAM_SALON_NAME, "剪艺沙龙·万达店"));
        GridView records = (GridView) activity.findViewById(R.id.gv_recommend);
        // Waits on the records alone, since the milestone text is not checked in this case.
        TestServer.waitFor(() -> records.getAdapter().getCount() == 1);
        assertEquals("已成功推荐 1 位好友", ((TextView) activity.findViewById(R.id.tv_have_recommend)).getText().toString());
    }
}
