/*
 * Binds a user's coupon items to rows that show the coupon kind's name, remark, validity range,
 * worth and a kind icon, plus a status overlay or stamp. getView recycles rows through a
 * ViewHolder in the view tag and passes the item at the position to setupViews.
 */
package com.nd.hairdressing.customer.page.card.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hairdressing.common.base.BasePageAdapter;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.common.utils.TimeUtil;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCardCouponKind;
import com.nd.hairdressing.customer.dao.net.model.JSCardPcouponitem;

public class CouponsAdapter extends BasePageAdapter<JSCardPcouponitem> {
    // 过期时间字符串的格式
    private String timeFormat = "yyyy-MM-dd";

    public CouponsAdapter(Context context) {
        super(context);
    }

    private void setupViews(ViewHolder viewHolder, JSCardPcouponitem data) {
        JSCardCouponKind couponKind = data.getCoupon().getKind();
        //设置名字
        viewHolder.nameTv.setText(couponKind.getName());
        //设置说明
        viewHolder.explainTv.setText(data.getCoupon().getKind().getRemark());
        // The local start and end times are both formatted with timeFormat and placed into the
        // exchange_use_vaild_what string resource.
        viewHolder.validDateTv.setText(String.format(mCtx.getResources().getString(R.string.exchange_use_vaild_what),
                TimeUtil.converTimeToString(couponKind.getStartTimeLocal(), timeFormat),
                TimeUtil.converTimeToString(couponKind.getEndTimeLocal(), timeFormat)));
        // Two decimals through String.format with the default locale, so a worth of 12.5 shows as
        // ￥12.50.
        viewHolder.worthTv.setText("￥" + String.format("%.2f", couponKind.getWorth()));
        // Types 2 and 4 share the cost voucher icon, and type 8 uses the experience icon.
        switch (couponKind.getType()) {
            case 2:
            case 4:
                viewHolder.iconIv.setImageResource(R.drawable.ic_voucher_cost);
                break;
            case 8:
                viewHolder.iconIv.setImageResource(R.drawable.ic_voucher_experience);
                break;
        }
        // A warned value of 1 takes precedence over the coupon status: the row gets the date-out
        // stamp and no overlay. Status -3 instead shows the not-valid overlay, and resource id 0
        // clears the stamp. Every branch sets both views, because a recycled row may still show
        // the previous item's state.
        if (data.getWarned() == 1) {
            viewHolder.notVaildView.setVisibility(View.GONE);
            viewHolder.statusIv.setImageResource(R.drawable.ic_date_out);
        } else if (data.getCoupon().getStatus() == -3) {
            viewHolder.notVaildView.setVisibility(View.VISIBLE);
            viewHolder.statusIv.setImageResource(0);
        } else {
            viewHolder.notVaildView.setVisibility(View.GONE);
            viewHolder.statusIv.setImageResource(0);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mCtx, R.layout.adapter_my_coupons, null);
            ViewInject.injectView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setupViews(viewHolder, mDatas.get(position));
        return convertView;
    }

    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.tv_name)
        TextView nameTv;
        @ViewComponent(R.id.ic_icon)
        ImageView iconIv;
        @ViewComponent(R.id.tv_explain)
        TextView explainTv;
        @ViewComponent(R.id.tv_worth)
        TextView worthTv;
        @ViewComponent(R.id.tv_vaild_date)
        TextView validDateTv;
        @ViewComponent(R.id.view_not_vaild)
        View notVaildView;
        @ViewComponent(R.id.iv_status)
        ImageView statusIv;
    }
}
