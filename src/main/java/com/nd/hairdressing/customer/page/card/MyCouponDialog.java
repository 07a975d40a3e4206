/*
 * Shows a full-screen dialog of actions for one coupon, the entry at mPosition in the card's
 * pcouponitems list. The user can add the coupon to a schedule through SetRemindActivity, give it
 * away through ContactsActivity, delete it or cancel. Deleting removes nothing here: after
 * confirmation it only posts a ClickDeleteMycoupon event carrying the coupon id. Coupons already
 * marked as warned have the schedule and give buttons disabled.
 */
package com.nd.hairdressing.customer.page.card;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCard;
import com.nd.hairdressing.customer.widget.CustomerDialog;

import de.greenrobot.event.EventBus;

public class MyCouponDialog extends Dialog implements View.OnClickListener {

    private ViewHolder mHolder = new ViewHolder();

    private JSCard mCard;

    private Context mContext;

    private int mPosition;

    /**
     * position must be a valid index into card.getPcouponitems(); setupViews runs before
     * refreshViews because refreshViews disables the injected buttons.
     */
    public MyCouponDialog(Context context, JSCard card, int position) {
        super(context, R.style.FullDialogStyle);
        mContext = context;
        mCard = card;
        mPosition = position;
        setupViews();
        refreshViews();
        dialog = new ProgressDialog(mContext);
    }

    private void refreshViews() {
        // 已提醒过的优惠券不能再加入日程或转赠
        if (mCard.getPcouponitems().get(mPosition).getWarned() == 1) {
            mHolder.addToScheduleBtn.setEnabled(false);
            mHolder.giveCardBtn.setEnabled(false);
        }
    }

    private void setupViews() {
        View content = View.inflate(mContext, R.layout.dialog_my_coupon, null);
        setContentView(content);
        // Views are injected from the inflated content view, not from the dialog window.
        ViewInject.injectView(mHolder, content);
        mHolder.addToScheduleBtn.setOnClickListener(this);
        mHolder.giveCardBtn.setOnClickListener(this);
        mHolder.deleteCardBtn.setOnClickListener(this);
        mHolder.cancelBtn.setOnClickListener(this);
    }

    private ProgressDialog dialog;

    @Override
    public void onClick(View v) {
        Intent intent;
        // There is no default branch, so clicks from any other id do nothing.
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_add_to_schedule:
                intent = new Intent(mContext, SetRemindActivity.class);
                // Type 3 is sent together with the coupon id, default salon id and coupon end
                // time; the dialog dismisses itself once the activity is launched.
                intent.putExtra("type", 3);
                intent.putExtra("coupon_id", mCard.getPcouponitems()
                        .get(mPosition).getCoupon().getId());
                intent.putExtra("salon_id", mCard.getDefaultSalon().getId());
                intent.putExtra("end_time",
                        mCard.getPcouponitems().get(mPosition).getCoupon().getKind().getEndTimeLocal());
                mContext.startActivity(intent);
                dismiss();
                break;
            case R.id.btn_give_card:
                intent = new Intent(mContext, ContactsActivity.class);
                intent.putExtra("from_give_card", true);
                // The whole coupon object from the selected item is passed to the contacts screen
                // as an extra.
                intent.putExtra("coupon", mCard.getPcouponitems().get(mPosition).getCoupon());
                mContext.startActivity(intent);
                dismiss();
                break;
            case R.id.btn_delete_card:
                // On confirm only the event is posted and this dialog stays open;
                // MyCouponsActivity dismisses it after the deletion request succeeds.
                new CustomerDialog(mContext, "删除优惠券", "是否删除该优惠券", "取消", "确定 ", null,
                        new CustomerDialog.OnCustomerClickListener() {

                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(
                                new EventType.ClickDeleteMycoupon(mCard.getPcouponitems().get(mPosition).getCoupon().getId()));
                    }
                });
                break;
        }

    }

    private class ViewHolder implements UnMixable {

        @ViewComponent(R.id.btn_add_to_schedule)
        Button addToScheduleBtn;

        @ViewComponent(R.id.btn_give_card)
        Button giveCardBtn;

        @ViewComponent(R.id.btn_delete_card)
        Button deleteCardBtn;

        @ViewComponent(R.id.btn_cancel)
        Button cancelBtn;

    }

}
