/*
 * Shows a confirmation screen for exchanging points for coupon goods and sends the exchange
 * request once the user confirms. onCreate sets the layout and title, injects the view holder,
 * reads the goods, count, salon id and available points from the launching Intent, then fills the
 * views. Confirming in the dialog posts getExchangeResultAction. On success it broadcasts an
 * ExchangeSure event on EventBus and shows a success dialog that closes itself and the activity
 * after one second.
 */
package com.nd.hairdressing.customer.page.card;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.common.utils.TimeUtil;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCardGoodsDetail;
import com.nd.hairdressing.customer.dao.net.model.JSExchangeResult;
import com.nd.hairdressing.customer.manager.IShopManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;
import com.nd.hairdressing.customer.widget.CustomerDialog;

import de.greenrobot.event.EventBus;

/**
 * 兑换确认
 */
public class IntegralMallSettleActivity extends CustomerBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys the caller must supply; the goods extra is read as a Serializable
     * JSCardGoodsDetail, and refreshView uses it without a null check.
     */
    public static final String PARAM_EXCHNAGE_GOODS = "exchange_goods";// 兑换商品

    public static final String PARAM_COUNT = "count";// 兑换数量

    public static final String PARAM_SALON_ID = "salon_id";// 兑换所在的沙龙Id

    public static final String PARAM_SCORE_TOTAL = "score_total";// 当前的可用积分

    private JSCardGoodsDetail mGoodsDetail;

    /**
     * Number of items to exchange, multiplied by the unit score for the cost shown and sent
     * unchanged in the request.
     */
    private int mCount = 0;

    private long mSalonId;// 沙龙Id

    private int mScoreTotal;// 当前的可用积分

    private ViewHolder mHolder = new ViewHolder();

    /**
     * Manager fetched once when the activity object is built and reused by the exchange action.
     */
    private IShopManager mCardManager = ManagerFactory.getShopInstance();

    /**
     * Date pattern used for both ends of the coupon validity range.
     */
    private String timeFormat = "yyyy-MM-dd";

    /**
     * 从上一个界面得到的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mGoodsDetail = (JSCardGoodsDetail) intent.getSerializableExtra(PARAM_EXCHNAGE_GOODS);
        mCount = intent.getIntExtra(PARAM_COUNT, 0);
        // Defaults to -1 when the extra is missing, and that value is passed unchanged to the
        // exchange request.
        mSalonId = intent.getLongExtra(PARAM_SALON_ID, -1);
        mScoreTotal = intent.getIntExtra(PARAM_SCORE_TOTAL, 0);
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        // 按优惠券类型显示图标
        switch (mGoodsDetail.getCouponKind().getType()) {
            // Coupon types 2 and 4 share the cost-voucher icon and type 8 gets the experience
            // icon; any other type keeps whatever icon the layout sets.
            case 2:
            case 4:
                mHolder.iconIv.setImageResource(R.drawable.ic_voucher_cost);
                break;
            case 8:
                mHolder.iconIv.setImageResource(R.drawable.ic_voucher_experience);
                break;
            default:
                break;
        }
        mHolder.nameTv.setText(mGoodsDetail.getCouponKind().getName());
        // Validity text is built from the coupon kind's local start and end times, each formatted
        // as yyyy-MM-dd.
        String vaildDateStr = getString(R.string.exchange_use_vaild_what,
                TimeUtil.converTimeToString(mGoodsDetail.getCouponKind().getStartTimeLocal(), timeFormat),
                TimeUtil.converTimeToString(mGoodsDetail.getCouponKind().getEndTimeLocal(), timeFormat));
        mHolder.validDateTv.setText(vaildDateStr);
        mHolder.countTv.setText(String.valueOf(mCount));
        // Total cost is count times unit score, e.g. 3 items at 200 points show 600.
        mHolder.scoreTv.setText(String.valueOf(mCount * mGoodsDetail.getScore()));
        mHolder.explainTv.setText(mGoodsDetail.getCouponKind().getRemark());
        // Remaining points are available minus cost, shown as computed, e.g. 1000 - 600 = 400.
        mHolder.useAndLeftTv.setText(getString(R.string.use_and_left, (mCount * mGoodsDetail.getScore()), mScoreTotal
                - (mCount * mGoodsDetail.getScore())));
    }

    /**
     * 兑换成功的dialog
     */
    private void showSuccess() {
        final Dialog dialog = DialogUtil.showCustomDialog(this, -1, null, View.inflate(this,
                R.layout.dialog_exchange_success, null));
        // After 1000 ms the Runnable dismisses the success dialog and finishes the activity, so
        // the screen closes without user input.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                dialog.dismiss();
                finish();
            }
        }, 1000);
    }

    /**
     * Description 兑换优惠券
     */
    Action<JSExchangeResult> getExchangeResultAction = new ProgressAction<JSExchangeResult>() {

        @Override
        public JSExchangeResult execute() throws NdException {
            // Sends brand id, goods id, count and salon id, all read in getIntentData before any
            // click can trigger this.
            return mCardManager
                    .getExchangeResult(mGoodsDetail.getBrandId(), mGoodsDetail.getId(), mCount, mSalonId);
        }

        @Override
        public void postResponse(JSExchangeResult result) {
            // The event is posted before the dialog appears, so other EventBus subscribers learn
            // of the exchange while this screen is still open.
            EventBus.getDefault().post(new EventType.ExchangeSure());
            showSuccess();
        }
    };

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled; the exchange is posted only when the dialog's
        // confirm button is pressed, and the cancel side has a null listener.
        switch (v.getId()) {
            case R.id.btn_sure:
                DialogUtil.showCustomerDialog(this, "兑换确认", "是否确认兑换？", "取消", "确定", null,
                        new CustomerDialog.OnCustomerClickListener() {
                    @Override
                    public void onClick(View v) {
                        /** 兑换 **/
                        postAction(getExchangeResultAction);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_exchange_sure);
        TitleViewUtil.setTitle(this, R.string.exchange_sure);
        // Injection needs the content view already set, and getIntentData must run before
        // refreshView because refreshView reads mGoodsDetail and mCount.
        ViewInject.injectView(mHolder, this);
        getIntentData();
        refreshView();
    }

    private class ViewHolder implements UnMixable {

        @ViewComponent(R.id.iv_icon)
        ImageView iconIv;

        @ViewComponent(R.id.tv_name)
        TextView nameTv;

        @ViewComponent(R.id.tv_count)
        TextView countTv;

        @ViewComponent(R.id.tv_score)
        TextView scoreTv;

        @ViewComponent(R.id.tv_explain)
        TextView explainTv;

        @ViewComponent(R.id.tv_vaild_date)
        TextView validDateTv;

        @ViewComponent(R.id.tv_use_and_left)
        TextView useAndLeftTv;// 需使用多少积分，兑换后剩多少积分
    }
}
