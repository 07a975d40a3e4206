/*
 * Shows a referral-gift screen for a salon: the number of successful recommendations and the next
 * reward to earn. Loading is chained: the records action's postResponse posts the milestones
 * action, so mRecordList is filled before a milestone is picked. The chosen milestone is the
 * first, in list order, whose required count exceeds the record count. Both success and failure of
 * the milestones request end in refreshViews. The contact button opens ContactsActivity with the
 * salon id and name.
 */
package com.nd.hairdressing.customer.page.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCardRecommendMilestonInfo;
import com.nd.hairdressing.customer.dao.net.model.JSCardRecommendMilestones;
import com.nd.hairdressing.customer.dao.net.model.JSCardRecommendRecord;
import com.nd.hairdressing.customer.dao.net.model.JSCardRecommendSendCouponKind;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.page.card.adapter.ReommendRecordAdapter;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐有礼
 */
public class RecommendActivity extends CustomerBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys; the ids default to -1 when missing.
     */
    public static final String PARAM_SALON_ID = "salon_Id";

    public static final String PARAM_BRAND_ID = "brand_id";

    public static final String PARAM_SALON_NAME = "salon_name";

    private ViewHolder mHolder = new ViewHolder();

    private long mSalonId;

    private long mBrandId;

    private String mSalonName;

    /**
     * Starts as an empty list so refreshViews can show a count of 0 before the server list
     * replaces it.
     */
    private List<JSCardRecommendRecord> mRecordList = new ArrayList<JSCardRecommendRecord>();

    private ReommendRecordAdapter mRecordAdapter;

    /**
     * Stays null when recommendation is closed, no milestones exist or none exceeds the record
     * count.
     */
    private JSCardRecommendMilestonInfo mWillMilestone;// 即将达到的里程碑

    private void getIntentDatas() {
        Intent intent = getIntent();
        mSalonId = intent.getLongExtra(PARAM_SALON_ID, -1);
        mBrandId = intent.getLongExtra(PARAM_BRAND_ID, -1);
        mSalonName = intent.getStringExtra(PARAM_SALON_NAME);
    }

    /**
     * Description 获取沙龙已经推荐的成功的记录
     */
    Action<List<JSCardRecommendRecord>> getRecommendRecordAction = new ProgressAction<List<JSCardRecommendRecord>>() {

        @Override
        public List<JSCardRecommendRecord> execute() throws NdException {
            return ManagerFactory.getShopInstance().getRecommendRecordList(mSalonId);
        }

        @Override
        public void postResponse(List<JSCardRecommendRecord> t) {
            mRecordList = t;
            // Milestones are fetched only after records arrive, because picking the next milestone
            // compares against mRecordList.size().
            postAction(getRecommendMilestonesAction);
        }
    };

    /**
     * Description 获取当前沙龙下的推荐有礼赠送情况（里程碑）
     */
    Action<JSCardRecommendMilestones> getRecommendMilestonesAction = new ProgressAction<JSCardRecommendMilestones>() {

        @Override
        public JSCardRecommendMilestones execute() throws NdException {
            return ManagerFactory.getShopInstance().getRecommendMilestones(mBrandId, mSalonId);
        }

        @Override
        public void postResponse(JSCardRecommendMilestones t) {
            List<JSCardRecommendMilestonInfo> datas = t.getRecomendMilestones();
            // Milestones are checked only when recommendation is open and the list is non-empty.
            if (t.isRecommendOpen() && datas != null && datas.size() > 0) {// 里程碑有数据
                // The first match in list order wins, e.g. milestones of 3, 5 and 10 with 4
                // records pick 5.
                for (JSCardRecommendMilestonInfo jsCardRecommendMilestonInfo : datas) {
                    if (jsCardRecommendMilestonInfo.getRecommendNumber() > mRecordList.size()) {// mRecordList是已经推荐成功的记录
                        mWillMilestone = jsCardRecommendMilestonInfo;
                        break;
                    }
                }
            }
            refreshViews();
        }

        @Override
        public void postError(NdException e) {
            // For code 404 the message is parsed as JSON into a new NdException to get the
            // server's message; if parsing fails, the original exception's message is shown.
            if (e.getExceptionCode() == 404) {
                try {
                    e = new NdException(new JSONObject(e.getExceptionMsg()));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            DialogUtil.showToast(RecommendActivity.this, e.getExceptionMsg(), Toast.LENGTH_SHORT);
            // Views are still refreshed so the record count shows even when milestones fail.
            refreshViews();
        }
    };

    /**
     * Description 获取我即将得到的礼物的文字描述
     */
    private String getWillGetStr() {
        // Collects the milestone rewards into one comma-separated text.
        StringBuffer sBuffer = new StringBuffer();
        if (mWillMilestone != null) {
            List<String> wildGetList = new ArrayList<String>();
            // Score is listed only when it is positive.
            if (mWillMilestone.getScore() > 0) {
                wildGetList.add(mWillMilestone.getScore() + getString(R.string.score));
            }
            if (mWillMilestone.getSendCouponKinds() != null && mWillMilestone.getSendCouponKinds().size() > 0) {
                int size = mWillMilestone.getSendCouponKinds().size();
                for (int i = 0; i < size; i++) {
                    JSCardRecommendSendCouponKind jsCardRecommendSendCouponKind = mWillMilestone.getSendCouponKinds()
                            .get(i);
                    // Each coupon kind becomes its name, the count per person and the card unit
                    // string.
                    wildGetList.add(jsCardRecommendSendCouponKind.getName() + jsCardRecommendSendCouponKind.getNumPerPerson()
                            + getString(R.string.card_unit));
                }
            }
            int wildGetSize = wildGetList.size();
            for (int i = 0; i < wildGetSize; i++) {
                // A comma follows every entry but the last, e.g. entries A, B, C give "A,B,C".
                if (i < wildGetSize - 1) {
                    sBuffer.append(wildGetList.get(i) + ",");
                } else {
                    sBuffer.append(wildGetList.get(i));
                }
            }
        }
        // The remaining count is the milestone number minus records, e.g. 5 - 4 = 1. An empty
        // buffer (no milestone, or one with no score and no coupons) yields an empty string.
        return TextUtils.isEmpty(sBuffer.toString()) ? "" : getString(R.string.will_get_what,
                (mWillMilestone.getRecommendNumber() - mRecordList.size()), sBuffer.toString());
    }

    /**
     * Description 刷新界面
     */
    private void refreshViews() {
        // Shows how many successful recommendations have been recorded.
        mHolder.haveRecommendTv.setText(getString(R.string.have_recommend_what, mRecordList.size()));
        mHolder.willGetTv.setText(getWillGetStr());
        mRecordAdapter.setDatas(mRecordList);
    }

    /**
     * Description 初始化界面
     */
    private void setupViews() {
        // The title is set before ViewInject and adapter setup; onCreate has already set the
        // content view that injection needs.
        TitleViewUtil.setTitle(this, R.string.recommend_gift);
        ViewInject.injectView(mHolder, this);
        mRecordAdapter = new ReommendRecordAdapter(this);
        mHolder.redommendGv.setAdapter(mRecordAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_contact:
                // Passes the salon id and name to the contacts screen.
                Intent intentC = new Intent(this, ContactsActivity.class);
                intentC.putExtra("salon_id", mSalonId);
                intentC.putExtra("salon_name", mSalonName);
                startActivity(intentC);
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        getIntentDatas();
        setupViews();
        // Starts the records-then-milestones chain.
        postAction(getRecommendRecordAction);
    }

    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.tv_have_recommend)
        TextView haveRecommendTv;

        @ViewComponent(R.id.tv_will_get)
        TextView willGetTv;

        @ViewComponent(R.id.gv_recommend)
        GridView redommendGv;
    }
}
