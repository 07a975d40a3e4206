/*
 * Lets the customer pick a two-hour booking slot for a salon worker over the next seven days,
 * between 8:00 and 24:00. initData builds the 56 OrderTimeData slots locally, and setupViews draws
 * the date headers, the time axis and the grid. getOrderTimesAction then marks the slots the
 * server reports as taken, with the customer's name. An OrderTimeData EventBus event, kept in
 * mCurrentTime, names the chosen slot, and the title button posts it as SelectTime and closes the
 * screen.
 */
package com.nd.hairdressing.customer.page.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.common.utils.TimeUtil;
import com.nd.hairdressing.common.widget.ObservableHorScrollView;
import com.nd.hairdressing.common.widget.ObservableScrollView;
import com.nd.hairdressing.common.widget.ScrollViewListener;
import com.nd.hairdressing.common.widget.StaticGridView;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSOrderCustomer;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.model.OrderTimeData;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.page.order.adapter.SelectTimeAdapter;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * 描述：下单时间选择界面
 */
public class OrderTimeSelectActivity extends CustomerBaseActivity {
	public static final String PARAM_SALON_ID = "salon_id";
	public static final String PARAM_WORKER_ID = "worker_id";
	public static final String PARAM_WORKER_NAME = "worker_name";
	private long mSalonId;
	private long mWorkerId;
	private String mName;
	/**
	 * One day in milliseconds, 86,400,000; used to step from today to each of the seven day
	 * columns.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000;
	/**
	 * The seven date header views; entry i shows today plus i days.
	 */
	private int[] ids = new int[] {R.id.txtDate1, R.id.txtDate2, R.id.txtDate3,
			R.id.txtDate4, R.id.txtDate5, R.id.txtDate6, R.id.txtDate7};
	/**
	 * starts and ends pair by index into eight two-hour slots, e.g. index 2 runs from 12:00 to
	 * 14:00; an end of 24 is handled specially in getTime.
	 */
	private int[] starts = new int[] {8, 10, 12, 14, 16, 18, 20, 22};
	private int[] ends = new int[] {10, 12, 14, 16, 18, 20, 22, 24};
	private SelectTimeAdapter mTimeAdapter;
	private List<OrderTimeData> mTimeDatas;
	private OrderTimeData mCurrentTime;
	private ViewHolder mHolder = new ViewHolder();
	
	private void getIntentDatas() {
		Intent intent = getIntent();
		// Missing extras give ids of 0 and a null name.
		mSalonId = intent.getLongExtra(PARAM_SALON_ID, 0);
		mWorkerId = intent.getLongExtra(PARAM_WORKER_ID, 0);
		mName = intent.getStringExtra(PARAM_WORKER_NAME);
	}
	
	private long getStartTime(long time, int index) {
		return getTime(time, index, starts);
	}
	
	
	private long getEndTime(long time, int index) {
		return getTime(time, index, ends);
	}
	
	/**
	 * Returns the given day's timestamp with the hour taken from times[index] and minutes and
	 * seconds zeroed. Hour 24 is not an hour of the same day, so it becomes 23:59:59 of that day;
	 * e.g. ends index 7 on today gives today at 23:59:59.
	 */
	private long getTime(long time, int index, int[] times) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		
		if (times[index] == 24) {
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
		} else {
			c.set(Calendar.HOUR_OF_DAY, times[index]);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
		}
		return c.getTimeInMillis();
	}
	
	/**
	 * Builds the slots row by row: the outer i is the time slot and the inner j the day, so slot i
	 * on day j sits at index i*7+j. For example, index 9 is 10:00–12:00 two days from now.
	 */
	private void initData() {
		mTimeDatas = new ArrayList<OrderTimeData>();
		long nowTime = System.currentTimeMillis();
		for (int i = 0; i < 8; i ++) {
			for (int j = 0; j < 7; j ++) {
				// Day j is now plus j whole days, which getTime then snaps to the slot's hours.
				long step = DAY * j + nowTime;
				OrderTimeData data = new OrderTimeData();
				data.setStartTime(getStartTime(step, i));
				data.setEndTime(getEndTime(step, i));
				mTimeDatas.add(data);
			}
		}
	}
	
	/**
	 * 获取服务端的员工下单时间数据
	 */
	Action<List<JSOrderCustomer>> getOrderTimesAction = new ProgressAction<List<JSOrderCustomer>>() {
		
		@Override
		public List<JSOrderCustomer> execute() throws NdException {
			return ManagerFactory.getOrderInstance().getOrderTimes(mSalonId, mWorkerId);
		}
		
		@Override
		public void postResponse(List<JSOrderCustomer> result) {
			// Each server entry goes to the first local slot with an equal start time. The first
			// half still at status 0 is set to 2 with the customer's name, otherwise the second
			// half is. If both halves are already set, the entry changes nothing.
			int count = mTimeDatas.size();
			int serverCount = result.size();
			for (int i = 0; i < serverCount; i ++) {
				JSOrderCustomer serverData = result.get(i);
				for (int j = 0; j < count; j ++) {
					OrderTimeData data = mTimeDatas.get(j);
					if (serverData.getStartTime() == data.getServerStartTime()) {
						if (data.getPart1Status() == 0) {
							data.setPart1Status(2);
							data.setPart1Name(serverData.getCustomer().getName());
						} else if (data.getPart2Status() == 0) {
							data.setPart2Status(2);
							data.setPart2Name(serverData.getCustomer().getName());
						}
						// Only the first matching slot is considered for each server entry.
						break;
					}
				}
			}
			// The same list is passed again so the grid redraws with the new statuses.
			mTimeAdapter.setDatas(mTimeDatas);
		}
	};
	
	private void setupViews() {
		TitleViewUtil.setTitle(this, "选时间段", "确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A selection is required: the slot last posted by onEventMainThread(OrderTimeData),
				// while it is still selected (the adapter posts nothing on deselect).
				if (mCurrentTime == null || (mCurrentTime.getPart1Status() != 1 && mCurrentTime.getPart2Status() != 1)) {
					DialogUtil.showToast(OrderTimeSelectActivity.this, "请选择时间", Toast.LENGTH_SHORT);
				} else {
					EventBus.getDefault().post(new EventType.SelectTime(mCurrentTime));
					finish();
				}
			}
		});
		ViewInject.injectView(mHolder, this);
		
		long time = System.currentTimeMillis();
		for (int i = 0; i < 7; i ++) {
			TextView txtDate = (TextView) findViewById(ids[i]);
			// Uses the same DAY steps as initData, so header i lines up with the day-i slots.
			txtDate.setText(TimeUtil.converTimeToString(time + DAY * i, "MM.dd E"));
		}
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		float rate = displayMetrics.density;
		// The axis is 50dp wide and 9 × 80dp tall, scaled to pixels by the screen density.
		LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams((int) (50f * rate), (int) (80f * 9 * rate));
		mHolder.timeLLayout.setLayoutParams(pp);
		int hour = 8;
		// Nine labels, 8:00 to 24:00 in two-hour steps: one more than the eight slot rows, so each
		// boundary gets a label.
		for (int i = 0; i < 9; i ++) {
			View v = View.inflate(this, R.layout.order_time_shaft_item, null);
			TextView txtTime = (TextView) v.findViewById(R.id.txtTime);
			txtTime.setText(hour + ":00");
			//8点和22点的格子特殊设置
			if (i == 0 || i == 7) {
				txtTime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (67f * rate)));
			}
			mHolder.timeLLayout.addView(v);
			hour += 2;
		}
		
		// 表格滚动时，时间轴和日期标题跟着滚动
		mHolder.svBar.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(int x, int y, int oldx, int oldy) {
				mHolder.timeLLayout.scrollTo(x, y);
			}
			
		});
		mHolder.hsvBar.setScrollViewListener(new ScrollViewListener() {
			
			@Override
			public void onScrollChanged(int x, int y, int oldx, int oldy) {
				mHolder.pnlDateTitle.scrollTo(x, y);
			}
		});
		mTimeAdapter = new SelectTimeAdapter(this);
		mHolder.timeGv.setAdapter(mTimeAdapter);
		// Shows the local slots right away; the server's marks arrive later through
		// getOrderTimesAction.
		mTimeAdapter.setDatas(mTimeDatas);
	}
	
	/**
	 * Receives the slot chosen in the grid; the title button checks its part statuses before
	 * accepting it.
	 */
	public void onEventMainThread(OrderTimeData event) {
		mCurrentTime = event;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_order_select_time);
		getIntentDatas();
		initData();
		setupViews();
		
		postAction(getOrderTimesAction);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	private class ViewHolder implements UnMixable {
		@ViewComponent(R.id.lst)
		StaticGridView timeGv;
		@ViewComponent(R.id.lstTime)
		LinearLayout timeLLayout;
		@ViewComponent(R.id.svBar)
		ObservableScrollView svBar;
		@ViewComponent(R.id.hsvBar)
		ObservableHorScrollView hsvBar;
		@ViewComponent(R.id.pnlDateTitle)
		LinearLayout pnlDateTitle;
	}
}
