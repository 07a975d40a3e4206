/*
 * Opens LocationActivity, clicks its city button and builds CitySelectActivity from the intent
 * that the click starts, with the stub server answering. It waits for the city list to load,
 * checks the group and hot-city counts, types a search key, clicks the single result, and checks
 * the label on the location screen.
 */
package com.nd.hairdressing.customer.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.page.login.LocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest {

	/** The picker opened from the location screen lists the enabled cities, searches them and hands the chosen one back. */
	@Test
	public void searchedCityIsHandedBackToLocationScreen() throws Exception {
		// Points Constants at the stub server before any screen loads cities.
		TestServer.start();
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
		location.findViewById(R.id.select_city_btn).performClick();
		Intent pick = shadowOf(location).getNextStartedActivity();
		CitySelectActivity select = Robolectric.buildActivity(CitySelectActivity.class, pick).setup().get();
		ExpandableListView list = (ExpandableListView) select.findViewById(R.id.elv_city);
		ExpandableListAdapter cities = list.getExpandableListAdapter();
		// The cities load through a background action, so the adapter fills only after the result
		// reaches the main thread.
		TestServer.waitFor(() -> cities.getGroupCount() > 0);
		// The counts come from the stub server's city data.
		assertEquals(5, cities.getGroupCount());
		assertEquals(4, ((GridView) select.findViewById(R.id.hot_city_list)).getAdapter().getCount());

		((EditText) select.findViewById(R.id.key_input)).setText("xm");
		// The typed key narrows the list to a single group.
		TestServer.waitFor(() -> cities.getGroupCount() == 1);
		TextView row = (TextView) cities.getChildView(0, 0, true, null, list);
		assertEquals("厦门", row.getText().toString());
		// Clicking the row finishes the picker, and the still-live location screen then shows the
		// city's name and its spelling joined by a full-width comma.
		row.performClick();
		assertTrue(select.isFinishing());
		assertEquals("厦门，xiamen", ((TextView) location.findViewById(R.id.city_label)).getText().toString());
	}
}
