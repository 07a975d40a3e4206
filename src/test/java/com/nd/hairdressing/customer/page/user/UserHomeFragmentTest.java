/*
 * Robolectric tests drive UserHomeFragment, hosted by UserData.host, against the test server. Each
 * test starts from a new user with one schedule placed just after today's midnight. The tests then
 * check the profile header, the seven-cell week strip with its notification dots, the task list
 * and the month pager. The task list is read through its adapter: row 0 is a header with weather
 * and date, then come the day's schedules, then a footer. Asynchronous loads are awaited with
 * TestServer.waitFor before anything is asserted.
 */
package com.nd.hairdressing.customer.page.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hairdressing.common.utils.TimeUtil;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.model.ScheduleParam;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;
import com.nd.hairdressing.customer.page.card.SetRemindActivity;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UserHomeFragmentTest {
    private ActivityController<FragmentActivity> mHost;
    private UserHomeFragment mFragment;
    /**
     * Task list read through its adapter; on today it holds three rows: the header, the one seeded
     * schedule and the footer.
     */
    private ListView mTasks;
    /**
     * Week strip whose child 0 is today and child 1 tomorrow, as every test here relies on.
     */
    private LinearLayout mStrip;
    /**
     * Day key of the seeded schedule, in the same integer form the calendar cells use as view
     * tags.
     */
    private int mToday;

    @Before
    public void setUp() throws Exception {
        // A fresh user for each test, so schedules saved by an earlier test reach neither the list
        // nor the dots.
        UserData.newUser();
        Calendar day = Calendar.getInstance();
        // 00:01 today plus one hour (3600000 ms) ends at 01:01, so the schedule stays inside today
        // whatever time the test runs; seconds and milliseconds keep their current values.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 1);
        ScheduleParam param = new ScheduleParam();
        param.setType(4);
        param.setTypeDesc("护理");
        param.setContent("做个护理");
        param.setStartTime(day.getTimeInMillis());
        param.setEndTime(day.getTimeInMillis() + 3600000);
        // Saved through the manager before the fragment exists, so the fragment's first load
        // already finds it.
        ManagerFactory.getUserInstance().addSchedule(param);
        mToday = UserHomeFragment.getTimeDate(day.getTimeInMillis());

        mFragment = new UserHomeFragment();
        // Attaches the fragment to a hosted FragmentActivity; getView() can be used only after
        // this.
        mHost = UserData.host(mFragment);
        mTasks = (ListView) mFragment.getView().findViewById(R.id.task_list);
        mStrip = (LinearLayout) mFragment.getView().findViewById(R.id.calendar_list);
        // The loads are asynchronous; every test starts only once the header, the seeded schedule
        // and the footer are in the list.
        TestServer.waitFor(() -> mTasks.getAdapter().getCount() == 3);
    }

    @After
    public void tearDown() {
        mHost.destroy();
    }

    /**
     * Notification dot of strip cell `cell`: VISIBLE when that day has a schedule and INVISIBLE
     * otherwise, as the tests assert.
     */
    private View dot(int cell) {
        return mStrip.getChildAt(cell).findViewById(R.id.notify);
    }

    /**
     * Builds a new view for adapter row 0, the header, so each call reflects the adapter's current
     * data.
     */
    private TextView header(int id) {
        return (TextView) mTasks.getAdapter().getView(0, null, mTasks).findViewById(id);
    }

    /** The profile follows the saved user; its avatar fills the blurred header. */
    @Test
    public void showsProfile() throws Exception {
        TextView name = (TextView) mFragment.getView().findViewById(R.id.user_name);
        // Before any change, the name shows the nickname already saved in OAuthInfo.
        assertEquals(OAuthInfo.getInstance().getNickName(), name.getText().toString());
        OAuthInfo.getInstance().setNickName("阿青");
        OAuthInfo.getInstance().setAvatar("avatar-1001");
        // The name is asserted straight after this post, so the fragment's UserDataChange handling
        // has to run inside the post call itself.
        EventBus.getDefault().post(new EventType.UserDataChange());
        assertEquals("阿青", name.getText().toString());
        ImageView blur = (ImageView) mFragment.getView().findViewById(R.id.blur_background);
        ImageView avatar = (ImageView) mFragment.getView().findViewById(R.id.user_avator);
        // Both images load asynchronously; the blurred background only needs a drawable, while the
        // avatar must come through the rounded displayer.
        TestServer.waitFor(() -> blur.getDrawable() != null
                && avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }

    /** Today's schedule, the city's weather and the dot on today show; the pager opens the month, six weeks in full. */
    @Test
    public void showsDaySchedulesWeatherAndMonth() throws Exception {
        assertEquals(7, mStrip.getChildCount());
        // Cell 0 is today, the day of the seeded schedule, so its dot appears once the dots load;
        // cell 1, tomorrow, stays INVISIBLE.
        TestServer.waitFor(() -> dot(0).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, dot(1).getVisibility());
        // Adapter row 1 is the first schedule after the header.
        TextView row = (TextView) mTasks.getAdapter().getView(1, null, mTasks).findViewById(R.id.content);
        assertEquals("做个护理", row.getText().toString());
        // The header title starts with the city name and a space, and its content is a date ending
        // in the day character.
        assertTrue(header(R.id.title).getText().toString().startsWith("福州 "));
        assertTrue(header(R.id.content).getText().toString().endsWith("日"));

        // The pull button shows the pager at once, but its month pages fill in later.
        mFragment.getView().findViewById(R.id.pull_button).performClick();
        ViewPager pager = (ViewPager) mFragment.getView().findViewById(R.id.calendar_page);
        assertEquals(View.VISIBLE, pager.getVisibility());
        TestServer.waitFor(() -> pager.getChildCount() > 0);
        View month = pager.getChildAt(0);
        // The first page is the current month, titled in the yyyy年MM月 pattern.
        assertEquals(TimeUtil.converTimeToString(System.currentTimeMillis(), "yyyy年MM月"),
                ((TextView) month.findViewById(R.id.month)).getText().toString());
        // The pager holds all six weeks of a month.
        month.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // Measured at the pager's width with unbounded height, the month must still fit the
        // pager's fixed layout height, so no row of a six-week month is cut off.
        assertTrue(month.getMeasuredHeight() <= pager.getLayoutParams().height);
        // The tagged view is the day's cell text, and its dot is found through that view's parent.
        View todayCell = month.findViewWithTag(mToday);
        TestServer.waitFor(() -> ((View) todayCell.getParent()).findViewById(R.id.notify).getVisibility() == View.VISIBLE);

        // Tomorrow's day key is read from the tag on the strip's second cell.
        int tomorrow = (Integer) mStrip.getChildAt(1).findViewById(R.id.week_text_view).getTag();
        // Picking a day in the month closes the pager, checks that day in the strip and reloads
        // the list; tomorrow has no schedule, so only the header and footer remain.
        month.findViewWithTag(tomorrow).performClick();
        assertEquals(View.GONE, pager.getVisibility());
        assertTrue(((CheckedTextView) mStrip.getChildAt(1).findViewById(R.id.week_text_view)).isChecked());
        TestServer.waitFor(() -> mTasks.getAdapter().getCount() == 2);
    }

    /** Where weeks start on Monday, a month's grid still starts on the Sunday before its 1st. */
    @Test
    public void monthGridHoldsItsFirstDaysWhereWeeksStartOnMonday() throws Exception {
        Locale locale = Locale.getDefault();
        // The German locale starts weeks on Monday, which is the case under test; the finally
        // block restores the default so other tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            Calendar december = Calendar.getInstance();
            december.set(2026, Calendar.DECEMBER, 15); // the 1st is a Tuesday
            Bundle args = new Bundle();
            // The month shown is chosen by the "time" argument, here the middle of December.
            args.putLong("time", december.getTimeInMillis());
            WeekFragment month = new WeekFragment();
            month.setArguments(args);
            ActivityController<FragmentActivity> host = UserData.host(month);
            // The two tags read as yyyyMMdd: 20261129 is Sunday 29 November, the Sunday before
            // Tuesday 1 December, and 1 December itself must also be in the grid.
            assertNotNull(month.getView().findViewWithTag(20261129));
            assertNotNull(month.getView().findViewWithTag(20261201));
            // Destroyed here because tearDown only destroys the host built in setUp.
            host.destroy();
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The footer opens SetRemindActivity on the chosen day; what it saves shows in that day's list. */
    @Test
    public void addsScheduleThroughSetRemind() throws Exception {
        // Selecting tomorrow leaves two rows, the header and the footer, so row 1 is the footer.
        mStrip.getChildAt(1).findViewById(R.id.week_text_view).performClick();
        TestServer.waitFor(() -> mTasks.getAdapter().getCount() == 2);
        mTasks.getAdapter().getView(1, null, mTasks).performClick();
        Intent open = shadowOf(mFragment.getActivity()).getNextStartedActivity();
        assertEquals(SetRemindActivity.class.getName(), open.getComponent().getClassName());
        // The type extra is 4, the same value setUp gave the seeded schedule.
        assertEquals(4, open.getIntExtra("type", 0));

        // Robolectric only records the start, so SetRemindActivity is built here from the captured
        // intent.
        SetRemindActivity remind = Robolectric.buildActivity(SetRemindActivity.class, open).setup().get();
        ((TextView) remind.findViewById(R.id.et_type)).setText("染发");
        ((TextView) remind.findViewById(R.id.et_remark)).setText("明天去染发");
        // Saving in SetRemindActivity must reach the fragment, which then lists tomorrow as
        // header, the new schedule and footer.
        remind.findViewById(R.id.btn_right).performClick();
        TestServer.waitFor(() -> mTasks.getAdapter().getCount() == 3);
        TextView row = (TextView) mTasks.getAdapter().getView(1, null, mTasks).findViewById(R.id.content);
        assertEquals("明天去染发", row.getText().toString());
        // Tomorrow's strip dot shows once that day has a schedule.
        assertEquals(View.VISIBLE, dot(1).getVisibility());
    }

    /** Tapping a schedule and confirming deletes it on the server and empties the day. */
    @Test
    public void deletesSchedule() throws Exception {
        // Position 1 is today's seeded schedule; the click passes no view and id 0.
        mTasks.performItemClick(null, 1, 0);
        // The click opens a confirmation dialog, and btn_right confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestServer.waitFor(() -> mTasks.getAdapter().getCount() == 2);
        // The manager also has nothing left for today, so the delete reached the stored data and
        // not only the list.
        assertEquals(0, ManagerFactory.getUserInstance().listScheduleByDate(mToday).size());
        // With today now empty, today's strip dot hides again.
        TestServer.waitFor(() -> dot(0).getVisibility() == View.INVISIBLE);
    }
}
