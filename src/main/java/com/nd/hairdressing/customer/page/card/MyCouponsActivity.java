/*
 * Lists the coupons in one card package with pull-to-refresh. The list is loaded by
 * getMycouponsAction on create, on pull, after a GiveCard event and after a successful delete.
 * Tapping an item opens MyCouponDialog. A delete confirmed there returns as a ClickDeleteMycoupon
 * event that DeleMycouponAction handles, and on success it dismisses the dialog and reloads. The
 * activity is registered with EventBus from onCreate until onDestroy, and the help dialog appears
 * only on first launch.
 */
package com.nd.hairdressing.customer.page.card;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ConfigHelper;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCard;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.page.card.adapter.CouponsAdapter;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.EmptyViewUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;
import com.nd.hairdressing.customer.widget.HelpDialog;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshBase;
import com.nd.hairdressing.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

/**
 * 我有的优惠券
 */
public class MyCouponsActivity extends CustomerBaseActivity {
    /**
     * Also serves as the ConfigHelper key for the show-help-once flag.
     */
    public static final String TAG = "my_coupon";

    public static final String PARAM_CARD_PACKAGE_ID = "card_package_id";

    /**
     * Defaults to -1 when the extra is missing.
     */
    private long mCardPackageId;

    private PullToRefreshListView mPullLv;

    private ListView mCouponsLv;

    private CouponsAdapter mCouponAdapter;

    /**
     * Latest loaded card; it stays null until the first load succeeds, and item clicks index into
     * its pcouponitems.
     */
    private JSCard mCard;

    /**
     * Last opened MyCouponDialog; a successful delete dismisses it.
     */
    private Dialog mDialog;

    private void getIntentData() {
        mCardPackageId = getIntent().getLongExtra(PARAM_CARD_PACKAGE_ID, -1);
    }

    private void setupViews() {
        mPullLv = (PullToRefreshListView) findViewById(R.id.lv_my_coupons);
        mPullLv.setShowIndicator(false);
        mPullLv.setEmptyView(EmptyViewUtil.getSubEmptyView(this, "抱歉，没有可用的优惠券"));
        mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                postAction(getMycouponsAction);
            }
        });
        mCouponsLv = mPullLv.getRefreshableView();
        mCouponAdapter = new CouponsAdapter(this);
        mCouponsLv.setAdapter(mCouponAdapter);
        mCouponsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有头部，position 需减一；状态为 -3 的优惠券不弹出操作框
                if (mCard.getPcouponitems().get(position - 1).getCoupon().getStatus() == -3) {
                    return;
                }
                // The header shifts positions by one, e.g. tapping the first coupon row reports
                // position 1 and opens item 0.
                mDialog = new MyCouponDialog(MyCouponsActivity.this, mCard, position - 1);
                mDialog.show();
            }
        });
    }

    /**
     * Description 获取卡包下我的优惠券
     */
    private Action<JSCard> getMycouponsAction = new ProgressAction<JSCard>() {

        @Override
        public JSCard execute() throws NdException {
            return ManagerFactory.getShopInstance().getMyCoupons(mCardPackageId);
        }

        @Override
        public void postResponse(JSCard t) {
            // Refresh is completed on both success and error so the pull indicator always stops.
            mPullLv.onRefreshComplete();
            mCard = t;
            // The adapter gets the same list the click handler indexes, which keeps row positions
            // aligned with items.
            mCouponAdapter.setDatas(mCard.getPcouponitems());
        }

        @Override
        public void postError(NdException e) {
            mPullLv.onRefreshComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);
        TitleViewUtil.setTitle(this, R.string.my_coupons);
        getIntentData();
        setupViews();
        postAction(getMycouponsAction);
        // Registration here is matched by unregister in onDestroy so events stop reaching a
        // destroyed activity.
        EventBus.getDefault().register(this);
        // The key defaults to true, so the help dialog shows on first launch; saving false stops
        // it from showing again.
        if (ConfigHelper.getInstance().loadBooleanKey(TAG, true)) {
            // 展示帮助对话框
            new HelpDialog(this, R.layout.dialog_help_my_coupon).show();
            ConfigHelper.getInstance().saveBooleanKey(TAG, false);
        }
    }

    /**
     * Reloads the list after a coupon has been given away.
     */
    public void onEvent(EventType.GiveCard event) {
        postAction(getMycouponsAction);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(EventType.ClickDeleteMycoupon clickDeleteMycoupon) {
        // The event comes from MyCouponDialog and carries the id of the coupon to delete.
        postAction(new DeleMycouponAction(clickDeleteMycoupon.couponId));

    }

    private class DeleMycouponAction extends ProgressAction<Action.Result> {

        private long mCouponId;

        public DeleMycouponAction(long couponId) {
            mCouponId = couponId;
        }

        @Override
        public Action.Result execute() throws NdException {
            // If deleteCoupon throws NdException, SUCCESS is never returned and postResponse does
            // not run.
            ManagerFactory.getShopInstance().deleteCoupon(mCouponId);
            return Action.Result.SUCCESS;
        }

        @Override
        public void postResponse(Action.Result t) {
            // Broadcasts the deletion so other subscribers can update before this list reloads.
            EventBus.getDefault().post(new EventType.DeleteMycoupon());
            DialogUtil.showToast(MyCouponsActivity.this, "删除优惠券成功", Toast.LENGTH_SHORT);
            mDialog.dismiss();
            postAction(getMycouponsAction);
        }

    }
}
