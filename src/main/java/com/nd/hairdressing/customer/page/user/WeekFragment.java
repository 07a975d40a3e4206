/*
 * Draws a month calendar as six rows of seven day cells, beginning at the Sunday on or before the
 * first day of the month given in the "time" argument. Each cell is tagged with the
 * UserHomeFragment.getTimeDate key of its date. The tag is used to match the sticky SelectDate
 * event, which marks the selected day, and ScheduleReady events, which show a marker under days
 * that have schedules. After building the grid, the fragment posts a GetSchedule request for its
 * first-to-last date range and waits for ScheduleReady to fill in the markers.
 */
package com.nd.hairdressing.customer.page.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hairdressing.common.base.BaseFragment;
import com.nd.hairdressing.common.utils.TimeUtil;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSSchedule;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class WeekFragment extends BaseFragment {

    /**
     * Day cells in grid order; each tag is the date key used to match SelectDate events.
     */
    private ArrayList<CheckedTextView> mWeekViewList = new ArrayList<>();

    /**
     * Schedule marker icons in grid order; each tag is the date key matched against the
     * ScheduleReady map.
     */
    private ArrayList<ImageView> mNotifyViewList = new ArrayList<>();

    /**
     * Only clicks in this fragment set this; selections restored from the sticky event or pushed
     * by SelectDate events do not.
     */
    private CheckedTextView mLastView;

    private long mCurrentTime;

    private int mStartDate;

    private int mEndDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment instance, so views left from an earlier
        // build are dropped before new ones are added.
        mWeekViewList.clear();
        mNotifyViewList.clear();
        mLastView = null;
        View view = View.inflate(getActivity(), R.layout.fragment_shedule_week, null);

        // getArguments() must not be null here; a missing "time" key falls back to the current
        // moment.
        mCurrentTime = getArguments().getLong("time", System.currentTimeMillis());

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(mCurrentTime);
        int currentMonth = calendar.get(Calendar.MONTH);  //得到本月
        calendar.set(Calendar.DAY_OF_MONTH, 1); //设置为1号,当前日期既为本月第一天

        TextView monthView = (TextView) view.findViewById(R.id.month);
        monthView.setText(TimeUtil.converTimeToString(mCurrentTime, "yyyy年MM月"));


        Calendar weekOne = Calendar.getInstance();

        weekOne.setTimeInMillis(calendar.getTimeInMillis());
        // Calendar.SUNDAY is 1, so a first day that falls on Wednesday (DAY_OF_WEEK 4) moves back
        // 3 days, and a first day on Sunday moves back 0 days.
        weekOne.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - weekOne.get(Calendar.DAY_OF_WEEK));
        LinearLayout weekContainer;
        Calendar end = null;
        // 42 cells fill exactly six rows, so i / 7 runs only from 0 to 5 and the default branch is
        // never taken.
        for (int i = 0; i < 42; i++) {
            switch (i / 7) {
                case 0:
                    weekContainer = (LinearLayout) view.findViewById(R.id.week1);
                    break;
                case 1:
                    weekContainer = (LinearLayout) view.findViewById(R.id.week2);
                    break;
                case 2:
                    weekContainer = (LinearLayout) view.findViewById(R.id.week3);
                    break;
                case 3:
                    weekContainer = (LinearLayout) view.findViewById(R.id.week4);
                    break;
                case 4:
                    weekContainer = (LinearLayout) view.findViewById(R.id.week5);
                    break;
                case 5:
                    weekContainer = (LinearLayout) view.findViewById(R.id.week6);
                    break;
                default:
                    continue;
            }

            // Each cell needs its own Calendar because the click listener captures it; a shared
            // instance would make every cell report the last date.
            final Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(weekOne.getTimeInMillis());
            cal.add(Calendar.DAY_OF_MONTH, i);

            int month = cal.get(Calendar.MONTH);
            View item = View.inflate(getActivity(), R.layout.item_current_calendar, null);
            final ImageView notifyImg = (ImageView) item.findViewById(R.id.notify);
            notifyImg.setTag(UserHomeFragment.getTimeDate(cal.getTimeInMillis()));
            mNotifyViewList.add(notifyImg);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            item.setLayoutParams(params);
            CheckedTextView weekText = (CheckedTextView) item.findViewById(R.id.week_text_view);


            weekText.setText(cal.get(Calendar.DAY_OF_MONTH) + "");


            // Rebuilding the view restores the selection from the last sticky SelectDate; if none
            // has been posted, every cell stays unchecked.
            EventType.SelectDate lastSelcet = EventBus.getDefault().getStickyEvent(EventType.SelectDate.class);
            if (lastSelcet != null) {
                int date = UserHomeFragment.getTimeDate(cal.getTimeInMillis());
                weekText.setChecked(lastSelcet.date == date);
            }

            // Days that spill over from the previous or next month are greyed.
            if (month == currentMonth) {
                weekText.setTextColor(Color.BLACK);
            } else {
                weekText.setTextColor(Color.GRAY);
            }

            weekText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLastView != null) {
                        mLastView.setChecked(false);
                    }
                    ((CheckedTextView) v).setChecked(true);
                    mLastView = (CheckedTextView) v;
                    EventType.SelectDate event = new EventType.SelectDate();
                    event.date = UserHomeFragment.getTimeDate(cal.getTimeInMillis());
                    // The event is posted sticky, so grids built later restore this selection;
                    // this fragment's own SelectDate handler then rechecks the cells by tag.
                    EventBus.getDefault().postSticky(event);
                }
            });
            weekContainer.setVisibility(View.VISIBLE);
            weekText.setTag(UserHomeFragment.getTimeDate(cal.getTimeInMillis()));
            mWeekViewList.add(weekText);
            weekContainer.addView(item);
            // After the loop this holds the 42nd date, 41 days after weekOne, and it is never null
            // because the loop always runs.
            end = cal;
        }


        EventType.GetSchedule getEvent = new EventType.GetSchedule();

        mStartDate = UserHomeFragment.getTimeDate(weekOne.getTimeInMillis());

        getEvent.startTime = mStartDate;

        mEndDate = UserHomeFragment.getTimeDate(end.getTimeInMillis());

        getEvent.endTime = mEndDate;

        // The range is inclusive: the grid's first Sunday through its last cell.
        EventBus.getDefault().post(getEvent);

        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only the overlap of the incoming range and this grid's range is redrawn; for example, a
     * ready range of 10–50 and a grid range of 20–61 give 20–50, and markers outside it keep their
     * current state.
     */
    public void onEventMainThread(EventType.ScheduleReady scheduleReady) {
        int startDate = Math.max(scheduleReady.startDate, mStartDate);
        int endDate = Math.min(scheduleReady.endDate, mEndDate);
        if (endDate < startDate) {
            return;
        }
        HashMap<Integer, ArrayList<JSSchedule>> scheduleList = scheduleReady.schedules;
        for (ImageView view : mNotifyViewList) {
            int tag = (int) view.getTag();
            if (tag < startDate || tag > endDate) {
                continue;
            }
            // A date shows its marker only when the schedule map has a key for it.
            view.setVisibility(scheduleList.containsKey(tag) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void onEventMainThread(EventType.SelectDate selectDate) {
        for (CheckedTextView checkedTextView : mWeekViewList) {
            // Exactly the cell whose tag equals the selected date is checked; every other cell,
            // including those outside the month, is cleared.
            boolean checked = ((int) checkedTextView.getTag()) == selectDate.date;
            checkedTextView.setChecked(checked);
        }
    }
}
