/*
 * Drives the customer booking screen. It picks a salon either from the brand and salon ids in the
 * launching intent or from the customer's most recently booked salon. It then loads the customer
 * data for that salon through a fixed chain of background actions. Each action's postResponse
 * posts the next one (customer, usable cards, booking score cost, job dictionary), so every step
 * can read the fields the step before it stored, and the views are filled only when the chain
 * ends. Project, stylist, time and salon choices come back from the picker screens as EventBus
 * events that overwrite the shared selection fields, and the confirm button checks those fields,
 * asks for confirmation and submits the booking.
 */
package com.nd.hairdressing.customer.page.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.DataCache;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.common.utils.TimeUtil;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSBaseScore;
import com.nd.hairdressing.customer.dao.net.model.JSCustomer;
import com.nd.hairdressing.customer.dao.net.model.JSDict;
import com.nd.hairdressing.customer.dao.net.model.JSEnableCard;
import com.nd.hairdressing.customer.dao.net.model.JSEnableCards;
import com.nd.hairdressing.customer.dao.net.model.JSOrderRecentSalon;
import com.nd.hairdressing.customer.dao.net.model.JSSalon;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;
import com.nd.hairdressing.customer.widget.CustomerDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 顾客预约页
 */
public class OrderActivity extends CustomerBaseActivity implements View.OnClickListener {
    /** 品牌id*/
    public static final String PARAM_BRAND_ID = "brand_id";
    /** 门店id*/
    public static final String PARAM_SALON_ID = "salon_id";
    /** 发型师id*/
    public static final String PARAM_WORKER_ID = "worker_id";
    /** 发型师姓名*/
    public static final String PARAM_WORKER_NAME = "worker_name";
    /** 服务项目id*/
    public static final String PARAM_SERVICE_ID = "service_id";
    /** 服务项目名称*/
    public static final String PARAM_SERVICE_NAME = "service_name";
    /** 邀约id*/
    public static final String PARAM_INVITATION_ID = "invitation_id";
    
    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.view_can_order)
        private View viewCanOrder;
        @ViewComponent(R.id.tv_no_hint)
        private TextView noTv;
        @ViewComponent(R.id.tv_cannot_order)
        private TextView tvCannotOrder;
        @ViewComponent(R.id.tv_name)
        private TextView nameTv;
        @ViewComponent(R.id.tv_address)
        private TextView addressTv;
        @ViewComponent(R.id.tv_position)
        private TextView positionTv;
        @ViewComponent(R.id.tv_change_salon)
        private TextView changeSalonTv;
        @ViewComponent(R.id.view_customer)
        private View customerView;
        @ViewComponent(R.id.view_name)
        private View nameView;
        @ViewComponent(R.id.tv_user_name)
        private TextView userNameTv;
        @ViewComponent(R.id.cb_name)
        private CheckBox nameCb;
        @ViewComponent(R.id.view_job)
        private View jobView;
        @ViewComponent(R.id.tv_job)
        private TextView jobTv;
        @ViewComponent(R.id.cb_job)
        private CheckBox jobCb;
        @ViewComponent(R.id.view_hair)
        private View hairView;
        @ViewComponent(R.id.tv_hair)
        private TextView hairTv;
        @ViewComponent(R.id.cb_hair)
        private CheckBox hairCb;
        @ViewComponent(R.id.view_score)
        private View scoreView;
        @ViewComponent(R.id.tv_score)
        private TextView scoreTv;
        @ViewComponent(R.id.tv_score_change)
        private TextView scoreChangeTv;
        @ViewComponent(R.id.tv_hint_customer)
        private TextView hintCustomerTv;
        @ViewComponent(R.id.view_card)
        private View cardView;
        @ViewComponent(R.id.tv_card_count)
        private TextView cardCountTv;
        @ViewComponent(R.id.tv_card_1)
        private TextView card1Tv;
        @ViewComponent(R.id.tv_card_2)
        private TextView card2Tv;
        @ViewComponent(R.id.view_project)
        private View projectView;
        @ViewComponent(R.id.tv_project)
        private TextView projectTv;
        @ViewComponent(R.id.view_stylist)
        private View stylistView;
        @ViewComponent(R.id.tv_stylist)
        private TextView stylistTv;
        @ViewComponent(R.id.view_time)
        private View timeView;
        @ViewComponent(R.id.tv_time)
        private TextView timeTv;
        @ViewComponent(R.id.btn_sure)
        private Button sureBtn;
    }

    private ViewHolder mHolder = new ViewHolder();
    /**
     * Holds -1 when the intent carries no brand id, which makes onCreate load the recent salon
     * instead of a salon detail.
     */
    private long mBrandId;
    private long mSalonId;
    /**
     * -1 means no stylist has been chosen; both the time picker and the submit check refuse to go
     * on while it holds -1.
     */
    private long mWorkerId = -1;
    private String mWorkerName;
    /**
     * Holds -1 when the intent has none, and is passed unchanged to startOrder.
     */
    private long mInvitationId;
    /**
     * -1 means no project has been chosen; submit refuses while it holds -1.
     */
    private long mServiceId = -1;
    private String mServiceName;
    /**
     * Server-side start of the chosen slot; a value of 0 here or in mEndTime means no time has
     * been chosen yet.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * The current salon. Every chained action and most clicks read it, so they rely on one of the
     * salon loads or a SelectSalon event having set it.
     */
    private JSSalon mSalon;
    private JSCustomer mCustomer;
    private JSEnableCards mEnableCards;
    /**
     * Points that a booking costs at this salon; on submit it is compared with the customer's
     * score total.
     */
    private JSBaseScore mOrderScore;
    /**
     * Dictionary that turns the customer's job ids into names. Null means the load chain must
     * fetch it.
     */
    private List<JSDict> mJobs;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order);

        // The cached list may be absent; mJobs then stays null and getOrderScoreAction fetches the
        // list from the server later.
        mJobs = (List<JSDict>)DataCache.getInstance().getCache("cache_jobs");
        // Intent extras must be read before setupViews, which shows the preset project and stylist
        // names, and before the branch below, which tests mBrandId.
        getIntentDatas();
        setupViews();
        
        // A brand id in the intent means a specific salon was requested; otherwise the customer's
        // last booked salon is used.
        if (mBrandId != -1) {
            postAction(getSalonDetailAction);
        } else {
            postAction(getRecentSalonAction);
        }
        
        // Pairs with the unregister in onDestroy, so the picker screens' events reach this screen
        // only while it is alive.
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void getIntentDatas() {
        Intent intent = getIntent();
        // Each missing extra falls back to -1 (or to null for names), which are the same sentinels
        // the rest of the class tests for.
        mBrandId = intent.getLongExtra(PARAM_BRAND_ID, -1);
        mSalonId = intent.getLongExtra(PARAM_SALON_ID, -1);
        mWorkerId = intent.getLongExtra(PARAM_WORKER_ID, -1);
        mWorkerName = intent.getStringExtra(PARAM_WORKER_NAME);
        mServiceId = intent.getLongExtra(PARAM_SERVICE_ID, -1);
        mServiceName = intent.getStringExtra(PARAM_SERVICE_NAME);
        mInvitationId = intent.getLongExtra(PARAM_INVITATION_ID, -1);
    }
    
    /**
     * A new salon invalidates everything tied to the old one: customer, cards, score, stylist,
     * project and time. Clearing mJobs makes the load chain fetch the job list again.
     */
    public void onEventMainThread(EventType.SelectSalon event) {
        mSalon = event.salon;
        mCustomer = null;
        mEnableCards = null;
        mOrderScore = null;
        mJobs = null;
        mWorkerId = -1;
        mServiceId = -1;
        mStartTime = 0;
        mEndTime = 0;
        
        // resetView clears the texts and hides the card, score and customer blocks, then
        // refreshSalonViews restarts the load chain for the new salon.
        resetView();
        refreshSalonViews();
    }
    
    /**
     * EventBus calls this on the main thread. The chosen project replaces any project preset from
     * the intent.
     */
    public void onEventMainThread(EventType.SelectProject event) {
        mServiceId = event.id;
        mServiceName = event.name;
        mHolder.projectTv.setText(mServiceName);
    }
    
    /**
     * A stylist chosen here is what unlocks the time picker and the stylist check on submit.
     */
    public void onEventMainThread(EventType.SelectStylist event) {
        mWorkerId = event.id;
        mWorkerName = event.name;
        mHolder.stylistTv.setText(mWorkerName);
    }
    
    public void onEventMainThread(EventType.SelectTime event) {
        // startOrder sends the server times. The local times from getStartTime and getEndTime are
        // used only for the label.
        mStartTime = event.time.getServerStartTime();
        mEndTime = event.time.getServerEndTime();
        // The label shows the full date and start time, a hyphen, and then only the hour and
        // minute of the end.
        String time = TimeUtil.converTimeToString(event.time.getStartTime(), "yyyy.MM.dd HH:mm") + "-"
                + TimeUtil.converTimeToString(event.time.getEndTime(), "HH:mm");
        mHolder.timeTv.setText(time);
    }
    
    private void resetView() {
        // Restores the project placeholder. Stylist and time are blanked because the caller has
        // already cleared their ids.
        mHolder.projectTv.setText(R.string.click_to_project);
        mHolder.stylistTv.setText("");
        mHolder.timeTv.setText("");
        mHolder.cardView.setVisibility(View.GONE);
        mHolder.scoreView.setVisibility(View.GONE);
        mHolder.customerView.setVisibility(View.GONE);
    }
    
    private void setupViews() {
        TitleViewUtil.setTitle(this, R.string.i_want_appointment);
        
        // Must run before the listener calls below, because the holder fields are null until they
        // are injected.
        ViewInject.injectView(mHolder, this);
        mHolder.changeSalonTv.setOnClickListener(this);
        mHolder.stylistView.setOnClickListener(this);
        mHolder.projectView.setOnClickListener(this);
        mHolder.timeView.setOnClickListener(this);

        // Shows names passed in through the intent, so a preset project or stylist is visible
        // before any picker is used.
        if (mServiceId != -1) {
            mHolder.projectTv.setText(mServiceName);
        }
        if (mWorkerId != -1) {
            mHolder.stylistTv.setText(mWorkerName);
        }
    }
    
    /**
     * Called only at the end of the load chain, once customer, cards, score and jobs are in place.
     */
    private void refreshViews() {
        refreshCardViews();
        refreshCustomerAndScoreViews();
    }
    
    private void refreshSalonViews() {
        mHolder.nameTv.setText(mSalon.getName());
        mHolder.addressTv.setText(mSalon.getAddress());
        mHolder.positionTv.setText(mSalon.getMajorPosition().getName());
        // A brand that does not take online bookings gets a call prompt instead of the form. The
        // customer chain is never started for it, so the customer, card and score blocks stay
        // unfilled.
        if (mSalon.getBrand().isCanOrder()) {
            mHolder.tvCannotOrder.setVisibility(View.GONE);
            mHolder.viewCanOrder.setVisibility(View.VISIBLE);
            postAction(getCustomerAction);
        } else {
            mHolder.tvCannotOrder.setVisibility(View.VISIBLE);
            mHolder.viewCanOrder.setVisibility(View.GONE);
            String txt = "您所选择的门店未开通在线预约服务，请拨打门店电话：";
            String phoneNumber = mSalon.getContactTel();
            // The prompt is 25 characters long, so for an 8-digit number the tel: link covers
            // offsets 25 to 33, which is only the number. SPAN_EXCLUSIVE_EXCLUSIVE keeps any text
            // inserted at either edge out of the link.
            int start = txt.length();
            int end = txt.length() + phoneNumber.length();
            SpannableString spannableString = new SpannableString(txt + phoneNumber);
            spannableString.setSpan(new URLSpan("tel:" + phoneNumber), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHolder.tvCannotOrder.setText(spannableString);
        }
    }
    
    private void refreshCardViews() {
        // A null result or a total of zero hides the block. A positive total is taken to mean the
        // data list holds at least one card.
        if (mEnableCards == null || mEnableCards.getTotal() <= 0) {
            mHolder.cardView.setVisibility(View.GONE);
            return;
        }
        mHolder.cardView.setVisibility(View.VISIBLE);
        mHolder.cardCountTv.setText(String.valueOf(mEnableCards.getTotal()));
        List<JSEnableCard> list = mEnableCards.getData();
        // At most two card kinds are listed. With a total of 5 and one card in data, the count
        // reads 5, the first name shows and the second label is hidden.
        JSEnableCard card1 = list.get(0);
        mHolder.card1Tv.setText(card1.getKind().getName());
        JSEnableCard card2 = null;
        if (list.size() > 1) {
            card2 = list.get(1);
        }
        if (card2 == null) {
            mHolder.card2Tv.setVisibility(View.GONE);
        } else {
            mHolder.card2Tv.setVisibility(View.VISIBLE);
            mHolder.card2Tv.setText(card2.getKind().getName());
        }
    }
    
    private void refreshCustomerAndScoreViews() {
        // 顾客信息
        if (mCustomer == null) {
            mHolder.customerView.setVisibility(View.GONE);
            mHolder.scoreView.setVisibility(View.GONE);
            return;
        } else {
            mHolder.hintCustomerTv.setText(getString(R.string.hint_order_customer, mSalon.getMajorPosition().getName()));
        }
        // 积分信息
        if (mOrderScore == null || mOrderScore.getNum() <= 0) {
            mHolder.scoreView.setVisibility(View.GONE);
        } else {
            mHolder.scoreView.setVisibility(View.VISIBLE);
            mHolder.scoreTv.setText(String.valueOf(mCustomer.getScore().getTotal()));
            mHolder.scoreChangeTv.setText(String.valueOf(mOrderScore.getNum()));
        }
        // 名字
        String name = mCustomer.getUserInfo().getNickname();
        // An empty nickname hides the name row. Its visibility feeds the decision about the
        // customer block at the end of the method.
        if (TextUtils.isEmpty(name)) {
            mHolder.nameView.setVisibility(View.GONE);
        } else {
            mHolder.userNameTv.setVisibility(View.VISIBLE);
            mHolder.nameView.setVisibility(View.VISIBLE);
            mHolder.userNameTv.setText(name);
        }
        // 职业
        List<Long> jobIds = mCustomer.getUserInfo().getJobIds();
        if (jobIds == null || jobIds.size() <= 0) {
            mHolder.jobView.setVisibility(View.GONE);
        } else {
            StringBuffer jobName = new StringBuffer();
            // Names are collected in dictionary order, not in jobIds order, and each gets a
            // leading comma. mJobs is set by this point because the load chain fetches it before
            // it calls refreshViews.
            for (JSDict job : mJobs) {
                for (Long id : jobIds) {
                    if (id == job.getId()) {
                        jobName.append("," + job.getName());
                    }
                }
            }
            // Drops the first comma. A dictionary of [1 A, 2 B, 3 C] with ids [3, 1] builds ",A,C"
            // and shows "A,C"; ids that match no entry leave the text empty and hide the row.
            String job = jobName.toString().replaceFirst(",", "");
            if (TextUtils.isEmpty(job)) {
                mHolder.jobView.setVisibility(View.GONE);
            } else {
                mHolder.jobView.setVisibility(View.VISIBLE);
                mHolder.jobTv.setText(job);
            }
        }
        // 发质
        if (mCustomer.getHairInfo() == null || TextUtils.isEmpty(mCustomer.getHairInfo().getHairInfoStr())) {
            mHolder.hairView.setVisibility(View.GONE);
        } else {
            mHolder.hairView.setVisibility(View.VISIBLE);
            mHolder.hairTv.setText(mCustomer.getHairInfo().getHairInfoStr());
        }
        // The customer block is shown only if at least one of its name, job or hair rows is
        // visible.
        if (mHolder.nameView.getVisibility() == View.VISIBLE
                || mHolder.jobView.getVisibility() == View.VISIBLE
                || mHolder.hairView.getVisibility() == View.VISIBLE) {
            mHolder.customerView.setVisibility(View.VISIBLE);
        } else {
            mHolder.customerView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Each picker is started with plain startActivity. Its choice comes back as an EventBus
        // event handled above, not through onActivityResult.
        switch (v.getId()) {
        case R.id.tv_change_salon:
            // 选择门店
            intent = new Intent(this, SalonSelectActivity.class);
            startActivity(intent);
            break;
        case R.id.view_stylist:
            // 选择发型师
            intent = new Intent(this, WorkerSelectActivity.class);
            // The stylist picker gets the brand, the salon, a title built from the salon's major
            // position name and that position's id as type_id.
            intent.putExtra("brand_id", mSalon.getBrand().getId());
            intent.putExtra("salon_id", mSalon.getId());
            intent.putExtra("title", getString(R.string.select_what,
                    mSalon.getMajorPosition().getName()));
            intent.putExtra("type_id", mSalon.getMajorPosition().getId());
            startActivity(intent);
            break;
        case R.id.view_time:
            // 选择时间
            if (mWorkerId == -1) {
                DialogUtil.showToast(this, "请先选择" + mSalon.getMajorPosition().getName() + "!", Toast.LENGTH_SHORT);
                return;
            }
            intent = new Intent(this, OrderTimeSelectActivity.class);
            intent.putExtra("worker_id", mWorkerId);
            intent.putExtra("salon_id", mSalon.getId());
            intent.putExtra("worker_name", mWorkerName);
            startActivity(intent);
            break;
        case R.id.view_project:
            // 选择项目
            intent = new Intent(this, ProjectSelectActivity.class);
            intent.putExtra("brand_id", mSalon.getBrand().getId());
            intent.putExtra("salon_id", mSalon.getId());
            startActivity(intent);
            break;
        case R.id.btn_sure:
            // Checks run in this order and stop at the first failure: enough points, then project,
            // stylist and time. The first check reads mCustomer and mOrderScore, which the load
            // chain sets.
            if (mCustomer.getScore().getTotal() < mOrderScore.getNum()) {
                DialogUtil.showToast(this, "积分不够", Toast.LENGTH_SHORT);
                return;
            } else if (mServiceId == -1) {
                DialogUtil.showToast(this, "请选择项目", Toast.LENGTH_SHORT);
                return;
            } else if (mWorkerId == -1) {
                DialogUtil.showToast(this, "请先选择" + mSalon.getMajorPosition().getName() + "!", Toast.LENGTH_SHORT);
                return;
            } else if (mStartTime == 0 || mEndTime == 0) {
                DialogUtil.showToast(this, "请选择时间", Toast.LENGTH_SHORT);
                return;
            }
            // Nothing is submitted until the user confirms in this dialog, whose message shows how
            // many points the booking costs.
            new CustomerDialog(this, "我要预约", getString(R.string.hint_order_sure, mOrderScore.getNum()),
                    "取消", "确定", null, new CustomerDialog.OnCustomerClickListener() {
                        
                        @Override
                        public void onClick(View view) {
                            // Disabling the button before posting stops a second tap from sending
                            // a second booking while the request runs; postError enables it again.
                            mHolder.sureBtn.setEnabled(false);
                            postAction(startOrderAction);
                        }
                    });
            break;
        case R.id.ibtn_phone:
            new CustomerDialog(this, "拨打电话", mSalon.getContactTel(), "取消", "拨打", null, new CustomerDialog.OnCustomerClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_CALL places the call to the salon number directly instead of only
                    // opening the dialer.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mSalon.getContactTel()));
                    startActivity(intent);
                }
            });
            break;
        default:
            break;
        }
    }
    
    /**
     * Starting point when no brand id was passed: loads the salon of the customer's last booking.
     */
    Action<JSOrderRecentSalon> getRecentSalonAction = new ProgressAction<JSOrderRecentSalon>() {
        @Override
        public JSOrderRecentSalon execute() throws NdException {
            return ManagerFactory.getOrderInstance().getRecentSalon();
        }
        
        @Override
        public void postResponse(JSOrderRecentSalon result) {
            mSalon = result.getSalon();
            // A missing salon or an id of 0 means the customer has no earlier booking. The empty
            // hint is shown and the chain stops, so the form stays unfilled until a salon is
            // picked.
            if (mSalon == null || mSalon.getId() == 0) {
                // 查询无上次预约门店
                mHolder.noTv.setVisibility(View.VISIBLE);
                return;
            }
            mHolder.noTv.setVisibility(View.GONE);
            refreshSalonViews();
        }
    };

    /**
     * Starting point when a brand id was passed. refreshSalonViews carries on into the customer
     * chain if the brand takes online bookings.
     */
    Action<JSSalon> getSalonDetailAction = new ProgressAction<JSSalon>() {
        @Override
        public JSSalon execute() throws NdException {
            return ManagerFactory.getShopInstance().getSalonDetail(mBrandId, mSalonId);
        }
        
        @Override
        public void postResponse(JSSalon result) {
            mSalon = result;
            refreshSalonViews();
        }
    };
    
    Action<JSCustomer> getCustomerAction = new ProgressAction<JSCustomer>() {
        @Override
        public JSCustomer execute() throws NdException {
            // First link of the customer chain; its result feeds the card query below.
            return ManagerFactory.getOrderInstance().getCoustomerInfo(mSalon.getId());
        }
        
        @Override
        public void postResponse(JSCustomer result) {
            mCustomer = result;
            // Cards are requested only after the customer arrives, because the query needs the
            // customer id.
            postAction(getEnableCardsAction);
        }
    };
    
    Action<JSEnableCards> getEnableCardsAction = new ProgressAction<JSEnableCards>() {
        @Override
        public JSEnableCards execute() throws NdException {
            return ManagerFactory.getOrderInstance().getEnableCards(mSalon.getBrand().getId(), mCustomer.getId());
        }
        
        @Override
        public void postResponse(JSEnableCards result) {
            mEnableCards = result;
            // The score cost is fetched next, using the same salon id.
            postAction(getOrderScoreAction);
        }
    };
    
    Action<JSBaseScore> getOrderScoreAction = new ProgressAction<JSBaseScore>() {
        @Override
        public JSBaseScore execute() throws NdException {
            return ManagerFactory.getOrderInstance().getOrderScore(mSalon.getId());
        }
        
        @Override
        public void postResponse(JSBaseScore result) {
            mOrderScore = result;
            // The job dictionary is fetched only when it was neither cached at start nor kept from
            // an earlier load. Either way the chain ends in refreshViews.
            if (mJobs == null) {
                postAction(getJobsAction);
            } else {
                refreshViews();
            }
        }
    };
    
    Action<List<JSDict>> getJobsAction = new ProgressAction<List<JSDict>>() {
        @Override
        public List<JSDict> execute() throws NdException {
            return ManagerFactory.getUserInstance().getJobList();
        }
        
        @Override
        public void postResponse(List<JSDict> result) {
            // The fetched list is kept in mJobs, so later salon changes reuse it until a
            // SelectSalon event clears it.
            mJobs = result;
            refreshViews();
        }
    };
    
    Action<Action.Result> startOrderAction = new ProgressAction<Action.Result>() {
        @Override
        public Action.Result execute() throws NdException {
            // The server call returns nothing that is used here. Reaching the return means it did
            // not throw, so success is reported; any NdException is routed to postError.
            ManagerFactory.getOrderInstance().startOrder(mSalon.getId(), mWorkerId, mServiceId,
                    mStartTime, mEndTime, mInvitationId);
            return Action.Result.SUCCESS;
        }
        
        @Override
        public void postResponse(Action.Result result) {
            DialogUtil.showToast(OrderActivity.this, "预约成功", Toast.LENGTH_SHORT);
            // OrderSuccess lets other registered screens react before this one finishes.
            EventBus.getDefault().post(new EventType.OrderSuccess());
            OrderActivity.this.finish();
        }
        
        @Override
        public void postError(NdException e) {
            // The exception message is shown as it is, and the button is enabled again so the user
            // can retry.
            DialogUtil.showToast(OrderActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
            mHolder.sureBtn.setEnabled(true);
        }
    };
}
