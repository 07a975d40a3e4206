/*
 * Logs a fresh user in at the test server, switches the static channel to "beta" and builds
 * MainActivity asking for the "my" tab. It checks which tab and fragment show, drains every
 * service the screen started, waits for the asynchronous version check to open the update screen,
 * and waits for the device MAC to reach the server under the user's id. The channel is a static
 * shared with other tests, so the finally block restores it.
 */
package com.nd.hairdressing.customer.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.nd.hairdressing.common.utils.SystemUtil;
import com.nd.hairdressing.customer.CustomerGlobalSetting;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.im.ChatServiceHair;
import com.nd.hairdressing.customer.dao.net.model.JSLogin;
import com.nd.hairdressing.customer.dao.net.model.JSVersionUpdateInfo;
import com.nd.hairdressing.customer.service.SeldeliaService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The "tab" extra picks one of the four tabs; the screen starts the chat and Seldelia services and, on a
	 * channel with a newer version, opens the update screen with the server's offer; it uploads the device's MAC.
	 */
	@Test
	public void opensPickedTabStartsServicesAndOffersUpdate() throws Exception {
		// The login's uId is the key later used to look up the uploaded MAC.
		JSLogin login = TestServer.login("13900139004");
		String channel = CustomerGlobalSetting.sChannel;
		// Under this channel the server's version check is expected to offer version 1.1.
		CustomerGlobalSetting.sChannel = "beta";
		try {
			Intent intent = new Intent().putExtra(MainActivity.PARAM_TAB, MainActivity.TAB_MY);
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
			MainActivity main = controller.get();
			// The tab host uses the platform id, and TAB_MY must select the tab tagged "user" with
			// its fragment shown.
			TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
			assertEquals(4, tabs.getTabWidget().getTabCount());
			assertEquals("user", tabs.getCurrentTabTag());
			assertFalse(main.getSupportFragmentManager().findFragmentByTag("user").isHidden());
			tabs.getTabWidget().getChildTabViewAt(MainActivity.TAB_CARD).performClick();
			// The tab switch posts work to the main looper; idling runs it before the fragment
			// checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("card", tabs.getCurrentTabTag());
			assertFalse(main.getSupportFragmentManager().findFragmentByTag("card").isHidden());
			// Switching hides the previous fragment rather than removing it, so it is still found
			// by tag.
			assertTrue(main.getSupportFragmentManager().findFragmentByTag("user").isHidden());

			Application app = RuntimeEnvironment.getApplication();
			List<String> services = new ArrayList<String>();
			// Pops started services until none remain, so the checks below don't depend on start
			// order.
			for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
				services.add(s.getComponent().getClassName());
			}
			assertTrue(services.contains(ChatServiceHair.class.getName()));
			assertTrue(services.contains(SeldeliaService.class.getName()));

			// The update screen starts only after the version check answers; peek leaves the
			// intent queued for the next line.
			TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
			Intent update = shadowOf(main).getNextStartedActivity();
			assertEquals(VersionUpdateActivity.class.getName(), update.getComponent().getClassName());
			JSVersionUpdateInfo info = (JSVersionUpdateInfo) update.getSerializableExtra(VersionUpdateActivity.PARAMS_VERSION_UPDATE_INFO);
			assertEquals("1.1", info.getCurrentVersion());
			String mac = SystemUtil.getMacAddress(app);
			// Polls until the server holds this device's MAC for the logged-in uid.
			TestServer.waitFor(() -> mac.equals(TestServer.start().uploadedMac(login.getuId())));
			controller.destroy();
		} finally {
			// Restored even when an assertion fails, so later tests see the original channel.
			CustomerGlobalSetting.sChannel = channel;
		}
	}
}
