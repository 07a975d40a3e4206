/*
 * Pages twelve WeekFragments, one per month starting at the current month, and passes each
 * fragment its instant as the "time" long argument.
 */
package com.nd.hairdressing.customer.page.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Calendar;

public class CalendarAdapter extends FragmentPagerAdapter {

	public CalendarAdapter(FragmentManager fm) {
		super(fm);

	}

	@Override
	public Fragment getItem(int position) {
		// Position n is now plus n months. For example, on Jan 31, position 1 gives Feb 28 or 29,
		// because Calendar.add clamps the day of the month.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, position);

		WeekFragment fragment = new WeekFragment();

		Bundle args = new Bundle();
		args.putLong("time", c.getTimeInMillis());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return 12;
	}
}
