/*
 * Checks the schedule-reminder switch. For a new user the switch must load as checked from the
 * server. One click turns it off, shows a toast, and the server then holds status 0.
 */
package com.nd.hairdressing.customer.page.user;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.manager.ManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {

    /** The switch shows the server's reminder state (on for a new user); turning it off is saved there. */
    @Test
    public void turnsScheduleRemindersOff() throws Exception {
        UserData.newUser();
        MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        CheckBox remind = (CheckBox) activity.findViewById(R.id.cb_schedule_remind);
        // The checked state arrives from the server after setup, so the click must wait for it;
        // clicking earlier could be undone by the late load.
        TestServer.waitFor(remind::isChecked);
        remind.performClick();
        // The save finishes after the click, so the test waits for its toast before reading the
        // stored state.
        TestServer.waitFor(() -> "日程提醒关闭".equals(TestServer.toastText()));
        assertEquals(0, ManagerFactory.getUserInstance().getScheduleState().getStatus());
    }
}
