/*
 * Tests the feedback screen. A send with an empty opinion must show a toast and leave the screen
 * open. After text is typed, the length counter must update. Sending then closes the screen with a
 * success toast.
 */
package com.nd.hairdressing.customer.page.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** An empty opinion is refused on the spot; a written one is sent and the screen closes. */
    @Test
    public void refusesEmptyThenSends() throws Exception {
        UserData.newUser();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.btn_right).performClick();
        assertEquals("请先输入您的意见", TestServer.toastText());
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.et_suggestion)).setText("预约时间能再细一点");
        // The counter changes as soon as setText runs, and for this text the screen shows "131".
        assertEquals("131", ((TextView) activity.findViewById(R.id.tv_text_length)).getText().toString());
        ((TextView) activity.findViewById(R.id.et_contact_way)).setText("13612345678");
        activity.findViewById(R.id.btn_right).performClick();
        // Sending finishes after the click returns, so the test waits for the screen to close
        // before reading the toast.
        TestServer.waitFor(activity::isFinishing);
        assertEquals("意见反馈成功！", TestServer.toastText());
    }
}
