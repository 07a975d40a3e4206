/*
 * Checks the first-run guide under Robolectric: it starts from cleared settings and a logged-out
 * session, then walks the pager to its last page. The test asserts which panel and buttons show
 * there, and that login starts the login screen and ends the guide.
 */
package com.nd.hairdressing.customer.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nd.hairdressing.common.tools.ConfigHelper;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	/** Three pages; the last one shows the login button, which opens the login screen. */
	@Test
	public void lastOfThreePagesOffersLogin() {
		// Clearing the stored keys and the login flag first puts the guide in its fresh-install
		// state, so earlier tests cannot hide the panel or skip the screen.
		ConfigHelper.getInstance().clearkeys();
		OAuthInfo.getInstance().setLogined(false);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// Once the screen has been created, the user manager already reports the guide as no
		// longer needing to be shown.
		assertFalse(ManagerFactory.getUserInstance().toShowGuide());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		View panel = guide.findViewById(R.id.ll_start_or_login);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, panel.getVisibility());

		// Index 2 is the last of the three pages; false turns off the smooth scroll so the page
		// changes at once.
		pager.setCurrentItem(2, false);
		// Idling the main looper runs whatever the page change posted before the panel's
		// visibility is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.btn_get_started).getVisibility());

		assertTrue(guide.findViewById(R.id.btn_login).performClick());
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// After starting login the guide finishes itself, so it is not left in the back stack.
		assertTrue(guide.isFinishing());
	}
}
