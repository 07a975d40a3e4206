/*
 * Drives the location screen with a simulated platform fix and checks the city the server resolves
 * for it. The test then confirms the city and checks it is stored both in the local session and in
 * the user detail the server returns. The test account is logged in before the activity is built,
 * so its server calls run as that user.
 */
package com.nd.hairdressing.customer.page.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.nd.hairdressing.common.tools.ConfigHelper;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;
import com.nd.hairdressing.customer.page.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

	/** A platform fix in Xiamen finds the city on the server; confirming saves it there and opens the main screen. */
	@Test
	public void platformLocationFindsCityAndConfirmSavesIt() throws Exception {
		ConfigHelper.getInstance().clearkeys();
		// Logs in the test account on the test server, so the lookup and the save below run for a
		// known user.
		TestServer.login("13900139003");
		LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
		TextView city = (TextView) activity.findViewById(R.id.city_label);

		// A network-provider fix at these coordinates; only the latitude and longitude are set.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(24.4798);
		fix.setLongitude(118.0894);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Feeding the fix through the shadow location manager reaches whatever listener the
		// activity registered, as a real update would.
		shadowOf(manager).simulateLocation(fix);
		// The city lookup goes to the server and returns later, so the test waits for the label
		// instead of reading it straight away.
		TestServer.waitFor(() -> city.getText().toString().startsWith("厦门"));
		// The label joins the city name and its romanised form with a full-width comma.
		assertEquals("厦门，xiamen", city.getText().toString());

		activity.findViewById(R.id.down_button).performClick();
		TestServer.waitFor(activity::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The same code has to appear in the local session and in the detail the server returns,
		// which proves the save reached the server.
		assertEquals("101230201", OAuthInfo.getInstance().getCity().getCityCode());
		assertEquals("101230201", ManagerFactory.getUserInstance().getUserDetail().getLocation().getCityId());
	}
}
