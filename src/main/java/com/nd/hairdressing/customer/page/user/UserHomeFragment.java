/*
 * Shows the signed-in user's name, avatar and blurred avatar background, a seven-day strip
 * starting today, and the schedule list for one selected day under a date-and-weather header. Work
 * moves through EventBus. GetSchedule runs GetTaskAction, which groups schedules by yyyyMMdd int
 * and posts ScheduleReady. That event toggles the strip's dots and, for a one-day result on the
 * selected day, replaces the list. SelectDate sets mSheduleDate and runs GetDayTaskAction, which
 * fills the list and the weather header. View holders are injected in onCreateView before
 * initView, because the listeners, actions and event handlers all write into their views.
 */
package com.nd.hairdressing.customer.page.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ColorArt;
import com.nd.hairdressing.common.tools.ConfigHelper;
import com.nd.hairdressing.common.tools.ImageLoaderTool;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.common.utils.ImageUtil;
import com.nd.hairdressing.common.utils.TimeUtil;
import com.nd.hairdressing.common.widget.StaticListView;
import com.nd.hairdressing.customer.EventType.GetSchedule;
import com.nd.hairdressing.customer.EventType.ScheduleReady;
import com.nd.hairdressing.customer.EventType.SelectDate;
import com.nd.hairdressing.customer.EventType.UserDataChange;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSSchedule;
import com.nd.hairdressing.customer.dao.net.model.JSWeather;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;
import com.nd.hairdressing.customer.page.base.CustomerBaseFragment;
import com.nd.hairdressing.customer.page.card.SetRemindActivity;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.UrlUtil;
import com.nd.hairdressing.customer.widget.CustomerDialog.OnCustomerClickListener;
import com.nd.hairdressing.customer.widget.HelpDialog;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshBase;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class UserHomeFragment extends CustomerBaseFragment implements
		View.OnClickListener {

	/**
	 * Deletes one schedule by id and then asks for the selected day to be loaded again.
	 */
	public class DeleteScheduleAction extends
			ProgressAction<Action.Result> {

		private long id;

		public DeleteScheduleAction(long scheduleId) {
			id = scheduleId;
		}

		@Override
		public Action.Result execute() throws NdException {
			ManagerFactory.getUserInstance().deleteSchedule(id);
			return Action.Result.SUCCESS;
		}

		@Override
		public void postResponse(Action.Result result) {
			// 刷新当天的数据
			GetSchedule params = new GetSchedule();
			// mSheduleDate is read when the delete finishes, not when the dialog opened. Start and
			// end are equal, so the ScheduleReady handler treats the result as a one-day refresh
			// and replaces the list.
			params.startTime = mSheduleDate;
			params.endTime = mSheduleDate;
			EventBus.getDefault().post(params);
		}
	}

	/**
	 * Loads the weather and the schedules for one yyyyMMdd date. mWeatherInfo is set in execute
	 * and read later in postResponse.
	 */
	public class GetDayTaskAction extends
			ProgressAction<ArrayList<JSSchedule>> {

		private int mTime;
		private JSWeather mWeatherInfo;

		public GetDayTaskAction(int time) {
			mTime = time;
		}

		@Override
		public ArrayList<JSSchedule> execute() throws NdException {
			// Weather is fetched first. If this call throws, the list request is skipped and the
			// action fails as a whole.
			mWeatherInfo = ManagerFactory.getUserInstance()
					.getWeatherInfo(mTime);
			// A missing weather result still returns the day's list. The header then shows no
			// weather.
			return ManagerFactory.getUserInstance().listScheduleByDate(mTime);
		}

		@Override
		public void postResponse(ArrayList<JSSchedule> schedules) {
			// Sorts the returned list in place by start time before it is handed to the adapter.
			Collections.sort(schedules, mComparator);
			mTaskAdapter.setDatas(schedules);
			// Falls back to the current time if the yyyyMMdd int cannot be parsed back to
			// milliseconds for the header.
			long mills = System.currentTimeMillis();
			try {
				mills = TimeUtil.converStringToTime(String.valueOf(mTime),
						"yyyyMMdd").getTime();
			} catch (ParseException e) {
			}
			initWeatherView(mills, mWeatherInfo);
		}
	}

	/**
	 * Fetches schedules for a date section and buckets them by local start day. Days with no
	 * schedules get no key in the map.
	 */
	public class GetTaskAction extends
			ProgressAction<HashMap<Integer, ArrayList<JSSchedule>>> {

		private int mFromTime;
		private int mToTime;

		public GetTaskAction(int fromTime, int toTime) {
			mFromTime = fromTime;
			mToTime = toTime;
		}

		@Override
		public HashMap<Integer, ArrayList<JSSchedule>> execute()
				throws NdException {
			HashMap<Integer, ArrayList<JSSchedule>> res = new HashMap<>();
			List<JSSchedule> data = ManagerFactory.getUserInstance()
					.listScheduleBySection(mFromTime, mToTime);
			for (JSSchedule schedule : data) {
				// The key is the local start time as a yyyyMMdd int. Schedules on the same day are
				// appended in the order the manager returned them.
				int date = UserHomeFragment.getTimeDate(schedule
						.getStartTimeLocal());
				if (!res.containsKey(date)) {
					ArrayList<JSSchedule> scheduleList = new ArrayList<JSSchedule>();
					res.put(date, scheduleList);
				}
				res.get(date).add(schedule);
			}
			return res;
		}

		@Override
		public void postError(NdException e) {
			// Ends the pull-to-refresh animation on failure as well as on success; otherwise the
			// indicator stays visible.
			mHolder.prMainLayout.onRefreshComplete();
			super.postError(e);
		}

		@Override
		public void postResponse(HashMap<Integer, ArrayList<JSSchedule>> result) {
			mHolder.prMainLayout.onRefreshComplete();
			// Posts the requested range along with the buckets, so handlers can tell a one-day
			// reload from a week load.
			ScheduleReady params = new ScheduleReady();
			params.startDate = mFromTime;
			params.endDate = mToTime;
			params.schedules = result;
			EventBus.getDefault().post(params);
		}
	}

	private class FooterViewHolder implements UnMixable {
		@ViewComponent(R.id.content)
		TextView tvContent;
	}

	private class HeaderViewHolder implements UnMixable {
		@ViewComponent(R.id.content)
		TextView tvContent;
		@ViewComponent(R.id.day)
		TextView tvDay;
		@ViewComponent(R.id.month)
		TextView tvMonth;

		@ViewComponent(R.id.title)
		TextView tvTitle;

		@ViewComponent(R.id.week)
		TextView tvWeek;
	}

	private class ViewHolder implements UnMixable {
		@ViewComponent(R.id.blur_background)
		ImageView ivBlurBg;

		@ViewComponent(R.id.pull_button)
		ImageView ivPullBtn;

		@ViewComponent(R.id.settings)
		ImageView ivSettings;

		@ViewComponent(R.id.user_avator)
		ImageView ivUserAvator;

		@ViewComponent(R.id.calendar_list)
		LinearLayout llCalendar;

		@ViewComponent(R.id.task_list)
		StaticListView lvTaskList;

		@ViewComponent(R.id.main_layout)
		PullToRefreshScrollView prMainLayout;

		@ViewComponent(R.id.user_name)
		TextView tvUserName;

		@ViewComponent(R.id.calendar_page)
		ViewPager vpCalendar;
	}

	/**
	 * mStatus is STATUS_CLOSE while the week strip shows, and STATUS_OPEN while the calendar pager
	 * shows instead.
	 */
	private static final int STATUS_CLOSE = 0;

	private static final int STATUS_OPEN = 1;

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one. Calendar.SUNDAY is 1, so the Sunday label comes
	 * first.
	 */
	private static String[] sWeeks = { "周天", "周一", "周二", "周三", "周四", "周五",
			"周六" };

	private CalendarAdapter mCalendarAdapter;

	/**
	 * mStartDate and mEndDate bound the seven-day strip as yyyyMMdd ints. initCalView sets them,
	 * and ScheduleReady uses them to clip which dots it updates.
	 */
	private int mEndDate;

	private TaskAdapter mTaskAdapter;
	private ViewHolder mHolder = new ViewHolder();
	private HeaderViewHolder mHeaderHolder = new HeaderViewHolder();
	private FooterViewHolder mFooterHolder = new FooterViewHolder();

	private String userAvator = "";
	private String userName = "";

	private int mStatus = STATUS_CLOSE;

	/**
	 * Both lists are rebuilt by initCalView. Each view's tag holds its day as a yyyyMMdd Integer,
	 * which the event handlers compare against.
	 */
	private ArrayList<CheckedTextView> mWeekViewList = new ArrayList<>();
	private ArrayList<ImageView> mNotifyViewList = new ArrayList<>();
	private long mCurrentTime = System.currentTimeMillis();
	/**
	 * The selected day as a yyyyMMdd int. It starts as today and is replaced by each SelectDate
	 * event.
	 */
	private int mSheduleDate = getTimeDate(mCurrentTime);

	private int mStartDate;
	/**
	 * 获取用户背景事件
	 */
	Action<Bitmap> mGetAvatorBgAction = new Action<Bitmap>() {
		private boolean isDark = true;

		@Override
		public Bitmap execute() throws NdException {
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
					UrlUtil.getSmallPhotoUrl(userAvator));
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.translucent_background);
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (width > 0 && height > 0) {
				// The region arguments are 90% of the width, the full width, 0 and 10% of the
				// height. For a 200x100 bitmap that is 180, 200, 0, 10.
				ColorArt art = new ColorArt(bitmap, (int) (width * 0.9), width,
						0, (int) (height * 0.1));
				isDark = art.isDarkColor();
			}
			bitmap = ImageUtil.fastBlur(bitmap);
			return bitmap;
		}

		@Override
		public void postResponse(Bitmap bitmap) {
			// A dark background gets the normal icon; a light one gets the black variant.
			if (isDark) {
				mHolder.ivSettings.setImageResource(R.drawable.icon_setting);
			} else {
				mHolder.ivSettings
						.setImageResource(R.drawable.icon_setting_black);
			}
			mHolder.ivBlurBg.setImageBitmap(bitmap);
		}
	};

	/**
	 * Orders schedules by ascending getStartTime.
	 */
	private Comparator<JSSchedule> mComparator = new Comparator<JSSchedule>() {
		@Override
		public int compare(JSSchedule lhs, JSSchedule rhs) {
			return (int) (lhs.getStartTime() - rhs.getStartTime());
		}
	};

	/**
	 * The footer opens SetRemindActivity with type 4 and the selected day in milliseconds. If
	 * mSheduleDate cannot be parsed, it uses the current time instead.
	 */
	private View createFooterView() {
		View view = View.inflate(getActivity(), R.layout.footer_shedule, null);
		ViewInject.injectView(mFooterHolder, view);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SetRemindActivity.class);
				long time = System.currentTimeMillis();
				try {
					time = TimeUtil.converStringToTime(
							String.valueOf(mSheduleDate), "yyyyMMdd").getTime();
				} catch (ParseException e) {
				}
				intent.putExtra("type", 4);
				intent.putExtra("date", time);
				startActivity(intent);
			}
		});

		return view;
	}

	private View createHeaderView() {
		View view = View.inflate(getActivity(), R.layout.header_shedule, null);
		ViewInject.injectView(mHeaderHolder, view);
		return view;
	}

	/**
	 * Formats milliseconds as yyyyMMdd and parses the result as an int. Because the digits run
	 * year, month, day, comparing the ints follows calendar order.
	 */
	public static int getTimeDate(long time) {
		String timeStr = TimeUtil.converTimeToString(time, "yyyyMMdd");
		return Integer.parseInt(timeStr);
	}

	/**
	 * Builds seven equal-width day cells, today through today plus six. It then requests schedules
	 * for that range and posts a sticky SelectDate for today.
	 */
	private void initCalView() {
		mNotifyViewList.clear();
		mWeekViewList.clear();
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < 7; i++) {
			// A new final Calendar per cell lets each click listener post its own day, not the
			// last one built.
			final Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, i);
			View view = View.inflate(getActivity(),
					R.layout.item_current_calendar, null);
			ImageView notify = (ImageView) view.findViewById(R.id.notify);
			notify.setTag(getTimeDate(cal.getTimeInMillis()));
			mNotifyViewList.add(notify);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Width 0 with weight 1 splits the strip's width evenly across the seven cells.
			params.weight = 1;
			view.setLayoutParams(params);
			CheckedTextView textView = (CheckedTextView) view
					.findViewById(R.id.week_text_view);
			textView.setText("" + cal.get(Calendar.DAY_OF_MONTH));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectDate params = new SelectDate();
					params.date = UserHomeFragment.getTimeDate(cal
							.getTimeInMillis());
					EventBus.getDefault().postSticky(params);
				}
			});
			textView.setTag(getTimeDate(cal.getTimeInMillis()));
			mWeekViewList.add(textView);
			mHolder.llCalendar.addView(view);
			// calendar follows the latest cell, so after the loop it holds the sixth day after
			// today, which becomes mEndDate.
			calendar.setTimeInMillis(cal.getTimeInMillis());
		}
		GetSchedule params = new GetSchedule();
		mStartDate = getTimeDate(System.currentTimeMillis());
		params.startTime = mStartDate;
		mEndDate = getTimeDate(calendar.getTimeInMillis());
		params.endTime = mEndDate;
		// The fragment is registered before this runs, so the GetSchedule here reaches
		// onEventMainThread and starts GetTaskAction.
		EventBus.getDefault().post(params);
		SelectDate selectDate = new SelectDate();
		// Selecting today loads today's list and weather through the SelectDate handler.
		selectDate.date = getTimeDate(Calendar.getInstance().getTimeInMillis());
		EventBus.getDefault().postSticky(selectDate);
	}

	/**
	 * The display name falls back from nickname, to user name, to the prefix followed by the user
	 * id.
	 */
	private void initData() {
		userAvator = OAuthInfo.getInstance().getAvatar();
		userName = OAuthInfo.getInstance().getNickName();
		if (TextUtils.isEmpty(userName)) {
			userName = OAuthInfo.getInstance().getUserName();
		}
		if (TextUtils.isEmpty(userName)) {
			userName = "用户" + String.valueOf(OAuthInfo.getInstance().getUserId());
		}
	}

	private void initView() {
		initCalView();
		mHolder.prMainLayout
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull refresh re-reads the user info, reloads the avatar and
						// background, and reloads only the selected day without a progress dialog.
						initData();
						mHolder.tvUserName.setText(userName);

						if (!TextUtils.isEmpty(userAvator)) {
							ImageLoaderTool.displayRoundPic(
									UrlUtil.getSmallPhotoUrl(userAvator), mHolder.ivUserAvator);
							postAction(mGetAvatorBgAction);
						}
						postAction(new GetTaskAction(mSheduleDate, mSheduleDate).setShowProgress(false));
					}
				});

		mHolder.tvUserName.setText(userName);
		mTaskAdapter = new TaskAdapter(getActivity());
		// The header takes list position 0 and the footer takes position count plus one. The click
		// check below relies on this.
		mHolder.lvTaskList.addHeaderView(createHeaderView());
		mHolder.lvTaskList.addFooterView(createFooterView());
		mHolder.lvTaskList.setAdapter(mTaskAdapter);
		mHolder.lvTaskList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// With 3 schedules, positions 1 to 3 map to items 0 to 2. Position 0
						// (header) and position 4 (footer) are ignored.
						if (position > 0 && position < mTaskAdapter.getCount() + 1) {
							JSSchedule schedule = mTaskAdapter
									.getItem(position - 1);
							// Only schedules with a non-zero id and type 3 or 4 offer deletion;
							// every other one shows a toast.
							if(schedule.getId() != 0 && (schedule.getType() == 4 
									|| schedule.getType() == 3)){
								showDeleteScheduleDialog(schedule.getId(), schedule.getType());
							} else {
								DialogUtil.showToast(getActivity(), "系统日程无法删除", Toast.LENGTH_SHORT);
							}
						}
					}
				});

		mCalendarAdapter = new CalendarAdapter(getChildFragmentManager());
		mHolder.vpCalendar.setAdapter(mCalendarAdapter);

		if (!TextUtils.isEmpty(userAvator)) {
			ImageLoaderTool.displayRoundPic(UrlUtil.getSmallPhotoUrl(userAvator),
					mHolder.ivUserAvator);
			postAction(mGetAvatorBgAction);
		}

		mHolder.ivUserAvator.setOnClickListener(this);
		mHolder.ivSettings.setOnClickListener(this);
		mHolder.ivPullBtn.setOnClickListener(this);
	}

	/**
	 * Fills the header from milliseconds. Calendar.MONTH is zero-based, hence the plus one.
	 */
	private void initWeatherView(long time, JSWeather weatherInfo) {
		// 初始化天气
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		mHeaderHolder.tvDay.setText("" + cal.get(Calendar.DAY_OF_MONTH));
		mHeaderHolder.tvMonth.setText("" + (cal.get(Calendar.MONTH) + 1));
		mHeaderHolder.tvWeek.setText(sWeeks[cal.get(Calendar.DAY_OF_WEEK) - 1]);
		// weatherInfo may be null when no weather was returned for the day.
		if (weatherInfo == null || TextUtils.isEmpty(weatherInfo.getWeather())) {
			mHeaderHolder.tvTitle.setText("无天气信息");
		} else {
			mHeaderHolder.tvTitle.setText(weatherInfo.getWeather());
		}
		// The almanac line is blank when no weather object was returned.
		mHeaderHolder.tvContent.setText(weatherInfo == null ? "" : weatherInfo.getAlmanac());
	}

	/**
	 * 显示是否删除提醒
	 * @param id
	 * @param type
	 */
	private void showDeleteScheduleDialog(final int id, int type) {
		// The confirmation text is chosen by schedule type; unknown types keep the generic prompt.
		String content = "是否删除该提醒？";
		switch (type) {
		case 1:
			content = "是否删除该预约提醒？";
            break;
		case 3:
		case 5:
			content = "是否删除该提醒？";
            break;
		case 4:
			content = "是否删除此活动？";
            break;
        default:
	            break;
		}
		DialogUtil.showCustomerDialog(getActivity(), "提示", content, "取消", "确定", null, new OnCustomerClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener captures the id and posts the delete, which then reloads the
				// selected day.
				postAction(new DeleteScheduleAction(id));
			}
		});
	}

	@Override
	protected View creatView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is built in onCreateView instead.
		return null;
	}

	@Override
	public void onClick(View v) {
		// Avatar opens the detail page and settings opens the settings page. The pull button swaps
		// between the week strip and the calendar pager.
		switch (v.getId()) {
		case R.id.user_avator: {
			Intent intent = new Intent(getActivity(), UserDetailActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.settings: {
			Intent intent = new Intent(getActivity(), UserSettingActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.pull_button:
			if (mStatus == STATUS_CLOSE) {
				mStatus = STATUS_OPEN;
				mHolder.vpCalendar.setVisibility(View.VISIBLE);
				mHolder.llCalendar.setVisibility(View.GONE);
			} else {
				mStatus = STATUS_CLOSE;
				mHolder.vpCalendar.setVisibility(View.GONE);
				mHolder.llCalendar.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.activity_my_home, null);
		// Views are injected before register and initView, because the events posted during
		// initView write into these views.
		ViewInject.injectView(mHolder, view);
		// Registration must come before initView, since initCalView posts GetSchedule and
		// SelectDate that this fragment has to receive.
		EventBus.getDefault().register(this);
		initData();
		initView();
		// The help dialog shows once: the flag defaults to true when absent and is saved as false
		// after showing.
		if (ConfigHelper.getInstance().loadBooleanKey("settings_first",
				true)) {
			HelpDialog dialog = new HelpDialog(getActivity(),
					R.layout.dialog_setting_first);
			dialog.show();
			ConfigHelper.getInstance().saveBooleanKey("settings_first",
					false);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	public void onEventMainThread(GetSchedule params) {
		// Any posted range is loaded with the progress indicator, unlike the pull refresh.
		postAction(new GetTaskAction(params.startTime, params.endTime));
	}

	public void onEventMainThread(ScheduleReady params) {
		// Clips the result range to the strip. A one-day reload of a date after mEndDate gives end
		// less than start, so no dots are touched.
		int start = Math.max(params.startDate, mStartDate);
		int end = Math.min(params.endDate, mEndDate);
		if(end >= start){
			HashMap<Integer, ArrayList<JSSchedule>> datas = params.schedules;
			for(ImageView view : mNotifyViewList){
				int date = (Integer) view.getTag();
				if(date >= start && date <= end){
					// Inside the window a dot shows only for days that have schedules. INVISIBLE
					// keeps the cell's space.
					view.setVisibility(datas.containsKey(date) ? View.VISIBLE : View.INVISIBLE);
				}
			}
		}
		// Only a one-day result for the selected date replaces the list. The week load from
		// initCalView leaves the list to GetDayTaskAction.
		if (mSheduleDate == params.startDate
				&& mSheduleDate == params.endDate) {
			if (params.schedules.containsKey(mSheduleDate)) {
                ArrayList<JSSchedule> schedules = params.schedules.get(mSheduleDate);
                Collections.sort(schedules, mComparator);
				mTaskAdapter.setDatas(schedules);
			} else {
				mTaskAdapter.setDatas(new ArrayList<JSSchedule>());
			}
		}
	}

	/**
	 * Checks only the matching day cell, collapses back to the strip, and loads that day's list
	 * and weather.
	 */
	public void onEventMainThread(SelectDate params) {
		for(CheckedTextView view : mWeekViewList){
			int date = (Integer) view.getTag();
			view.setChecked(date == params.date);
		}
		mStatus = STATUS_CLOSE;
		mHolder.vpCalendar.setVisibility(View.GONE);
		mHolder.llCalendar.setVisibility(View.VISIBLE);
		mSheduleDate = params.date;
		postAction(new GetDayTaskAction(params.date));
	}

	/**
	 * Applies the same name fallback as initData, then refreshes the name, avatar and blurred
	 * background on screen.
	 */
	public void onEventMainThread(UserDataChange params) {
		userAvator = OAuthInfo.getInstance().getAvatar();
		userName = OAuthInfo.getInstance().getNickName();
		if (TextUtils.isEmpty(userName)) {
			userName = OAuthInfo.getInstance().getUserName();
		}
		if (TextUtils.isEmpty(userName)) {
			userName = "用户" + String.valueOf(OAuthInfo.getInstance().getUserId());
		}
		mHolder.tvUserName.setText(userName);
		if (!TextUtils.isEmpty(userAvator)) {
			ImageLoaderTool.displayRoundPic(UrlUtil.getSmallPhotoUrl(userAvator),
					mHolder.ivUserAvator);
			postAction(mGetAvatorBgAction);
		}
	}
}
