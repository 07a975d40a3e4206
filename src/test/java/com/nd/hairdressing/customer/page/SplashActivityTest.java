package com.nd.hairdressing.customer.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nd.hairdressing.common.tools.ConfigHelper;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;
import com.nd.hairdressing.customer.page.login.GuideActivity;
import com.nd.hairdressing.customer.page.login.LocationActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** Runs the splash until its fade ends and returns the screen it routes to. */
	private static String routed() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(true, splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	/** The first start shows the guide; a logged-in user without a city is sent to the location screen. */
	@Test
	public void routesToGuideFirstThenToLocationWhenLoggedInWithoutCity() {
		ConfigHelper.getInstance().clearkeys();
		OAuthInfo.getInstance().setLogined(false);
		assertEquals(GuideActivity.class.getName(), routed());

		ManagerFactory.getUserInstance().setToShowGuide(false);
		OAuthInfo.getInstance().setLogined(true);
		assertEquals(LocationActivity.class.getName(), routed());
	}
}
