/*
 * Tests for the about screen. The first test logs in a new user and checks the version label. It
 * then calls the update check directly and expects an NdException, and expects a toast when the
 * check-update row is clicked. Next it switches the static channel to beta and expects the row to
 * open VersionUpdateActivity with the newer version's info. The second test checks that the
 * introduction, help and feedback rows each start their own screen.
 */
package com.nd.hairdressing.customer.page.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.customer.CustomerGlobalSetting;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.model.JSVersionUpdateInfo;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.VersionUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** Shows the version; the official channel is current, the beta channel gets the newer version to open. */
    @Test
    public void showsVersionAndChecksForUpdate() throws Exception {
        UserData.newUser();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0_stable", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        try {
            ManagerFactory.getUserInstance().getVersionUpdateInfo();
            // Reached only if the call returns normally, which would mean the official channel
            // reported an update.
            fail("the official channel has no newer version");
        } catch (NdException e) {
            TestServer.waitFor(() -> true);
        }
        about.findViewById(R.id.ll_check_update).performClick();
        assertEquals("已经是最新版本", TestServer.toastText());

        // The channel is a static global, so it is restored in finally; a failed assertion on the
        // beta path would otherwise leave "beta" set for later tests.
        String channel = CustomerGlobalSetting.sChannel;
        CustomerGlobalSetting.sChannel = "beta";
        try {
            AboutActivity beta = Robolectric.buildActivity(AboutActivity.class).setup().get();
            TextView hint = (TextView) beta.findViewById(R.id.tv_check_update);
            // The hint text is filled in by an update check that does not finish during setup, so
            // the test waits for it.
            TestServer.waitFor(() -> hint.getText().toString().equals("有新版本"));
            beta.findViewById(R.id.ll_check_update).performClick();
            Intent open = shadowOf(beta).getNextStartedActivity();
            assertEquals(VersionUpdateActivity.class.getName(), open.getComponent().getClassName());
            // The update info travels inside the intent as a Serializable extra under the literal
            // key "version_update_info".
            JSVersionUpdateInfo info = (JSVersionUpdateInfo) open.getSerializableExtra("version_update_info");
            assertEquals("1.1", info.getCurrentVersion());
        } finally {
            CustomerGlobalSetting.sChannel = channel;
        }
    }

    /** Introduction and help open the page screen with their type; feedback opens its screen. */
    @Test
    public void rowsOpenTheirScreens() throws Exception {
        // No account is logged in here, because this test checks only which screens the rows open.
        TestServer.start();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.ll_function_introduce).performClick();
        Intent open = shadowOf(about).getNextStartedActivity();
        assertEquals(FunctionIntroduceAndHelpActivity.class.getName(), open.getComponent().getClassName());
        // A missing extra reads as the default 0.
        assertEquals(FunctionIntroduceAndHelpActivity.TYPE_FUNCTION,
                open.getIntExtra(FunctionIntroduceAndHelpActivity.PARAMS_FUNCTION_OR_HELP, 0));
        about.findViewById(R.id.ll_help).performClick();
        assertEquals(FunctionIntroduceAndHelpActivity.TYPE_HELP, shadowOf(about).getNextStartedActivity()
                .getIntExtra(FunctionIntroduceAndHelpActivity.PARAMS_FUNCTION_OR_HELP, 0));
        about.findViewById(R.id.ll_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
