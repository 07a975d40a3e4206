/*
 * Lets the user set a reminder either for a coupon or for a custom event, then saves it as a
 * schedule entry. onCreate reads the intent extras, builds the selected day's 00:00 start and
 * 23:59 end in mCalendar, and binds the views. The date and time pickers rewrite the shared
 * mCalendar and the mStartTime/mEndTime fields. An EventBus event supplies the chosen reminder
 * offset. doSave checks the inputs in a fixed order and posts an AddScheduleAction, whose success
 * broadcasts a GetSchedule event and closes the page.
 */
package com.nd.hairdressing.customer.page.card;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.common.utils.TimeUtil;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.ScheduleParam;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.page.user.UserHomeFragment;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Locale;

/**
 * 设置提醒页
 *
 */
public class SetRemindActivity extends CustomerBaseActivity implements View.OnClickListener {
    /**
     * 事件类型
     */
    public static final String PARAM_TYPE = "type";
    /**
     * 沙龙ID
     */
    public static final String PARAM_SALON_ID = "salon_id";
    /**
     * 会员卡ID
     */
    public static final String PARAM_COUPON_ID = "coupon_id";
    /**
     * 当前时间
     */
    public static final String PARAM_DATE = "date";
    /**
     * 会员卡结束时间
     */
    public static final String PARAM_END_TIME = "end_time";
    /**
     * 提醒会员卡
     */
    public static final int REMIND_COUPON = 3;
    /**
     * 提醒自定义事件
     */
    public static final int REMIND_CUSTOM = 4;
    /**
     * 日程事件提醒类型
     */
    private int mType;
    /**
     * 当前时间
     */
    private long mCurrentTime;
    /**
     * 沙龙ID
     */
    private long mSalonId;
    /**
     * 优惠卡券ID
     */
    private long mCouponId;
    /**
     * 优惠卡券有效期
     */
    private long mCouponEndTime;
    /**
     * 保存页面各个UI对象
     */
    private ViewHolder mHolder = new ViewHolder();
    /**
     * 年
     */
    private int mYear;
    /**
     * 月
     */
    private int mMonth;
    /**
     * 日
     */
    private int mDay;
    /**
     * 小时
     */
    private int mStartHour = 0;
    /**
     * 分钟
     */
    private int mStartMinute = 0;
    /**
     * 小时
     */
    private int mEndHour = 23;
    /**
     * 分钟
     */
    private int mEndMinute = 59;
    /**
     * 开始时间
     */
    private long mStartTime;
    /**
     * 结束时间
     */
    private long mEndTime;
    /**
     * 选择的事件类型
     */
    private int mRemindPosition = 0;
    /**
     * 提醒日程的时间
     */
    private long mEventTime = -1;
    /**
     * 日历对象
     */
    private Calendar mCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_remind);
        // The intent must be read first: initData reads mCurrentTime. setupViews must come after
        // initData, because getDateStr reads mCalendar.
        getIntentData();
        initData();
        setupViews();
        // Registering here and unregistering in onDestroy keeps onEvent receiving
        // RemindEventChange for the whole life of the page.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 获取上个页面传过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // A missing type falls back to REMIND_COUPON, so the page opens in coupon mode unless
        // REMIND_CUSTOM is passed.
        mType = intent.getIntExtra(PARAM_TYPE, REMIND_COUPON);
        mSalonId = intent.getLongExtra(PARAM_SALON_ID, 0L);
        mCouponId = intent.getLongExtra(PARAM_COUPON_ID, -1L);
        // Without a date extra the page starts on today.
        mCurrentTime = intent.getLongExtra(PARAM_DATE, System.currentTimeMillis());
        mCouponEndTime = intent.getLongExtra(PARAM_END_TIME, 0L);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // mCalendar is shared state: every picker callback rewrites it, and getDateStr and
        // getTimeStr format whatever instant it last held.
        mCalendar = Calendar.getInstance(Locale.CHINA);
        mCalendar.setTimeInMillis(mCurrentTime);
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        // Start defaults to 00:00:00 and end to 23:59:00 of the chosen day. For example, a date of
        // 5 March gives a range from 5 March 00:00:00 to 5 March 23:59:00.
        mCalendar.set(mYear, mMonth, mDay, mStartHour, mStartMinute, 0);
        mStartTime = mCalendar.getTimeInMillis();
        mCalendar.set(mYear, mMonth, mDay, mEndHour, mEndMinute, 0);
        mEndTime = mCalendar.getTimeInMillis();
    }

    /**
     * 初始化view
     */
    private void setupViews() {
        // The title's save button is the only path into doSave.
        TitleViewUtil.setTitle(this, isCoupon() ? R.string.set_remind_time : R.string.add_new_story, R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });
        ViewInject.injectView(mHolder, this);
        mHolder.dateView.setOnClickListener(this);
        mHolder.startTimeView.setOnClickListener(this);
        mHolder.endTimeView.setOnClickListener(this);
        mHolder.remindView.setOnClickListener(this);
        mHolder.dateTv.setText(getDateStr());
        // Coupon mode shows the date row and hides the type and remark inputs. Custom mode does
        // the reverse, so its date stays at the passed-in day.
        if (isCoupon()) {
            mHolder.customView.setVisibility(View.GONE);
            mHolder.dateView.setVisibility(View.VISIBLE);
        } else {
            mHolder.customView.setVisibility(View.VISIBLE);
            mHolder.dateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_date:
                setDate();
                break;
            case R.id.view_start_time:
                setStartTime();
                break;
            case R.id.view_end_time:
                setEndTime();
                break;
            case R.id.view_remind:
                Intent intent = new Intent(this, EventSelectActivity.class);
                // The current selection is passed so the selector can show it. The result comes
                // back through onEvent, not through an activity result.
                intent.putExtra("position", mRemindPosition);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取日期
     */
    private String getDateStr() {
        return TimeUtil.converTimeToString(mCalendar.getTimeInMillis(), "yyyy年MM月dd日E");
    }

    /**
     * 获取时间
     */
    private String getTimeStr() {
        return TimeUtil.converTimeToString(mCalendar.getTimeInMillis(), "HH:mm");
    }

    /**
     * 设置日期
     */
    private void setDate() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.CustomerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                // The date is set alone first, but the two calls below overwrite all fields. Both
                // times are rebuilt on the new day with the hours already chosen, so a date change
                // keeps both times.
                mCalendar.set(mYear, mMonth, mDay);
                mCalendar.set(mYear, mMonth, mDay, mStartHour, mStartMinute, 0);
                mStartTime = mCalendar.getTimeInMillis();
                mCalendar.set(mYear, mMonth, mDay, mEndHour, mEndMinute, 0);
                mEndTime = mCalendar.getTimeInMillis();
                // mCalendar now holds the end instant, which is on the same day, so the date label
                // is correct.
                mHolder.dateTv.setText(getDateStr());
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * 开始时间
     */
    private void setStartTime() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.CustomerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mStartHour = hourOfDay;
                mStartMinute = minute;
                // mCalendar must be set before getTimeStr, because the label is formatted from it.
                mCalendar.set(mYear, mMonth, mDay, mStartHour, mStartMinute, 0);
                mHolder.startTimeTv.setText(getTimeStr());
                mStartTime = mCalendar.getTimeInMillis();
                // Turns the start label red when start is not before end.
                setStartTimeColor();
            }
        }, mStartHour, mStartMinute, true);
        timePickerDialog.show();
    }

    /**
     * 结束时间
     */
    private void setEndTime() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.CustomerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mEndHour = hourOfDay;
                mEndMinute = minute;
                mCalendar.set(mYear, mMonth, mDay, mEndHour, mEndMinute, 0);
                mHolder.endTimeTv.setText(getTimeStr());
                mEndTime = mCalendar.getTimeInMillis();
                // The start label's color is rechecked after an end change too, since either bound
                // can break the ordering.
                setStartTimeColor();
            }
        }, mEndHour, mEndMinute, true);
        timePickerDialog.show();
    }

    /**
     * 开始时间改变颜色
     */
    private void setStartTimeColor() {
        // Equal times count as invalid, matching doSave's mStartTime >= mEndTime check.
        if (mStartTime < mEndTime) {
            mHolder.startTimeTv.setTextColor(getResources().getColor(R.color.black_color));
        } else {
            mHolder.startTimeTv.setTextColor(getResources().getColor(R.color.red_color));
        }
    }

    /**
     * 事件改变
     */
    public void onEvent(EventType.RemindEventChange event) {
        // mEventTime is later subtracted from mStartTime in doSave. mRemindPosition is sent back
        // when the selector is reopened.
        mRemindPosition = event.position;
        mEventTime = event.time;
        mHolder.remindTv.setText(event.name);
    }

    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.view_custom)
        View customView;
        @ViewComponent(R.id.view_date)
        View dateView;
        @ViewComponent(R.id.et_type)
        EditText typeEt;
        @ViewComponent(R.id.tv_date)
        TextView dateTv;
        @ViewComponent(R.id.view_start_time)
        View startTimeView;
        @ViewComponent(R.id.tv_start_time)
        TextView startTimeTv;
        @ViewComponent(R.id.view_end_time)
        View endTimeView;
        @ViewComponent(R.id.tv_end_time)
        TextView endTimeTv;
        @ViewComponent(R.id.view_remind)
        View remindView;
        @ViewComponent(R.id.tv_remind)
        TextView remindTv;
        @ViewComponent(R.id.et_remark)
        EditText remarkEt;
        @ViewComponent(R.id.btn_right)
        Button sureBtn;
    }

    /**
     * 保存
     */
    private void doSave() {
        // remindTime stays 0 until a reminder has been chosen, because mEventTime starts at -1.
        // The value 0 skips both reminder checks below and is sent as is.
        long remindTime = 0;
        if (mEventTime != -1) {
            // For example, a start of 1,000,000 ms and an event time of 600,000 ms gives a
            // remindTime of 400,000.
            remindTime = mStartTime - mEventTime;
        }
        // Only the first failing check shows its toast, and nothing is posted. The type and remark
        // checks apply only in custom mode.
        if (!isCoupon() && TextUtils.isEmpty(mHolder.typeEt.getText().toString().trim())) {
            DialogUtil.showToast(this, "请输入计划事件的类型!", Toast.LENGTH_SHORT);
        } else if (!isCoupon() && TextUtils.isEmpty(mHolder.remarkEt.getText().toString().trim())) {
            DialogUtil.showToast(this, "请输入 计划事件的备注!", Toast.LENGTH_SHORT);
        } else if (mStartTime >= mEndTime) {
            DialogUtil.showToast(this, "结束时间必须大于开始时间!", Toast.LENGTH_SHORT);
        } else if (mStartTime < System.currentTimeMillis()) {
            DialogUtil.showToast(this, "开始时间必须大于现在时间", Toast.LENGTH_SHORT);
        } else if (remindTime != 0 && remindTime <= System.currentTimeMillis()) {
            DialogUtil.showToast(this, "提醒时间必须大于现在时间", Toast.LENGTH_SHORT);
        } else if (mType == REMIND_COUPON && remindTime > mCouponEndTime) {
            DialogUtil.showToast(this, "提醒时间必须在有效期内", Toast.LENGTH_SHORT);
        } else {
            ScheduleParam param = new ScheduleParam();
            param.setEid(mCouponId);
            param.setSalonId(mSalonId);
            // An empty remark can only reach this point in coupon mode. There the content falls
            // back to the type number as text, for example "3".
            if (TextUtils.isEmpty(mHolder.remarkEt.getText().toString())) {
                param.setContent(String.valueOf(mType));
            } else {
                param.setContent(mHolder.remarkEt.getText().toString());
            }
            param.setTypeDesc(mHolder.typeEt.getText().toString());
            param.setType(mType);
            param.setStartTime(mStartTime);
            param.setEndTime(mEndTime);
            param.setRemindTime(remindTime);
            // The save button is disabled to block a second submit while the action runs. Both
            // postError and postResponse enable it again.
            mHolder.sureBtn.setEnabled(false);
            postAction(new AddScheduleAction(param));
        }
    }

    private boolean isCoupon() {
        return mType == REMIND_COUPON;
    }

    private class AddScheduleAction extends ProgressAction<Action.Result> {
        private ScheduleParam mParam;

        public AddScheduleAction(ScheduleParam param) {
            mParam = param;
        }

        @Override
        public Action.Result execute() throws NdException {
            // Any NdException from addSchedule is handled by postError, so SUCCESS is returned
            // only after the call completes.
            ManagerFactory.getUserInstance().addSchedule(mParam);
            return Action.Result.SUCCESS;
        }

        @Override
        public void postError(NdException exp) {
            mHolder.sureBtn.setEnabled(true);
            super.postError(exp);
            // The exception's message is shown directly to the user.
            DialogUtil.showToast(SetRemindActivity.this, exp.getMessage(), Toast.LENGTH_SHORT);
        }

        @Override
        public void postResponse(Action.Result result) {
            super.postResponse(result);
            mHolder.sureBtn.setEnabled(true);
            EventType.GetSchedule event = new EventType.GetSchedule();
            // Start and end are both derived from mCurrentTime, so listeners refresh the day the
            // page opened on, even if the user picked another date.
            event.startTime = UserHomeFragment.getTimeDate(mCurrentTime);
            event.endTime = UserHomeFragment.getTimeDate(mCurrentTime);
            EventBus.getDefault().post(event);
            SetRemindActivity.this.finish();
        }
    }
}
