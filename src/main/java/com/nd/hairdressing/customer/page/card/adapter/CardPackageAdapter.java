/*
 * Binds a user's card packages to list rows: each row shows the brand logo, the default salon's
 * name, an unread marker and, in edit mode, a delete button. Unread state is kept per user and per
 * package. Each of three summary timestamps (coupon, VIP, consumption record) is compared with the
 * last value saved through ConfigHelper, and opening a package saves the current timestamps, which
 * clears the marker. The row's open action is stored on the row view under R.id.tag1 instead of
 * being set as a listener. The delete button posts a DeleteCardPackage event on the default
 * EventBus with the row position, and toggling edit mode redraws every row.
 */
package com.nd.hairdressing.customer.page.card.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hairdressing.common.base.BasePageAdapter;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ConfigHelper;
import com.nd.hairdressing.common.tools.ImageLoaderTool;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCardPackage;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;
import com.nd.hairdressing.customer.page.card.CardMainActivity;
import com.nd.hairdressing.customer.utils.ImageLoaderUtil;

import de.greenrobot.event.EventBus;

public class CardPackageAdapter extends BasePageAdapter<JSCardPackage> {
    /**
     * Prefixes for the three preference keys; each is extended with the user id and the package
     * id, so saved state stays separate per account and per package.
     */
    private static String updateKeyCoupon = "cardPackage_coupon";
    private static String updateKeyVip = "cardPackage_vip";
    private static String updateKeyConsumption = "cardPackage_consumption";
    /**
     * When true, rows get the edit background, may show the delete button and get no open action.
     */
    private boolean editEnable = false;

    public CardPackageAdapter(Context context) {
        super(context);
    }

    private void setupViews(final int position, final ViewHolder viewHolder, View convertView) {
        final JSCardPackage cardPackage = mDatas.get(position);
        ImageLoaderTool.displayPic(ImageLoaderUtil.getFullUrlSmall(cardPackage.getBrand().getLogoUrl()),
                viewHolder.logoIv,
                true,
                0,
                R.drawable.ic_empty_card_logo,
                R.drawable.ic_empty_card_logo);
        // Example: prefix cardPackage_coupon, user id 7 and package id 12 give the key
        // cardPackage_coupon7_12. A missing key loads as 0, so a package whose summary times are
        // positive shows the marker until it is first opened.
        final String keyCoupon = updateKeyCoupon + OAuthInfo.getInstance().getUserId() + "_" + cardPackage.getId();
        long timeCoupon = ConfigHelper.getInstance().loadLongKey(keyCoupon, 0L);
        final long latestTimeCoupon = cardPackage.getCouponSummary().getLatestTime();
        final String keyVip = updateKeyVip + OAuthInfo.getInstance().getUserId() + "_" + cardPackage.getId();
        long timeVip = ConfigHelper.getInstance().loadLongKey(keyVip, 0L);
        final long latestTimeVip = cardPackage.getVipSummary().getLatestTime();
        final String keyConsum = updateKeyConsumption + OAuthInfo.getInstance().getUserId() + "_" + cardPackage.getId();
        long timeConsum = ConfigHelper.getInstance().loadLongKey(keyConsum, 0L);
        final long latestTimeConsumptionrecord = cardPackage.getConsumptionrecordSummary().getLatestTime();
        // One source with a timestamp newer than its saved value is enough to show the marker;
        // INVISIBLE keeps the marker's space in the layout.
        if (latestTimeCoupon > timeCoupon || latestTimeVip > timeVip || latestTimeConsumptionrecord > timeConsum) {
            viewHolder.newsVew.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newsVew.setVisibility(View.INVISIBLE);
        }
        // The isExpIv badge shows only when the VIP summary total is zero or less.
        if (cardPackage.getVipSummary().getTotal() > 0) {
            viewHolder.isExpIv.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.isExpIv.setVisibility(View.VISIBLE);
        }
        viewHolder.nameTv.setText(cardPackage.getDefaultSalon().getName());
        // Deletion is offered only in edit mode, and only for packages whose VIP summary has no
        // positive money balance and no positive total.
        if (editEnable
                && cardPackage.getVipSummary().getTotalMoney() <= 0
                && cardPackage.getVipSummary().getTotal() <= 0) {
            viewHolder.deleteIbtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteIbtn.setVisibility(View.GONE);
        }
        // Stays null in edit mode, so the tag set below replaces any handler left from the view's
        // earlier use.
        OnCardPackageClick onCardPackageClick = null;
        if (editEnable) {
            viewHolder.logoIv.setBackgroundResource(R.drawable.bg_card_icon_edit);
        } else {
            viewHolder.logoIv.setBackgroundResource(R.drawable.bg_card_icon);
            onCardPackageClick = new OnCardPackageClick() {
                @Override
                public void onClick() {
                    // The marker is hidden at once and the three latest timestamps are saved, so
                    // the next binding compares equal and keeps the marker hidden.
                    viewHolder.newsVew.setVisibility(View.GONE);
                    ConfigHelper.getInstance().saveLongKey(keyCoupon, latestTimeCoupon);
                    ConfigHelper.getInstance().saveLongKey(keyVip, latestTimeVip);
                    ConfigHelper.getInstance().saveLongKey(keyConsum, latestTimeConsumptionrecord);
                    Intent intent = new Intent(mCtx, CardMainActivity.class);
                    intent.putExtra("card_package_id", cardPackage.getId());
                    intent.putExtra("salon_id", cardPackage.getDefaultSalon().getId());
                    intent.putExtra("brand_id", cardPackage.getBrand().getId());
                    // Goods are shown only when the package has goods opened and its goods list is
                    // not empty.
                    intent.putExtra("show_goods", cardPackage.isOpenGoods() && !cardPackage.isGoodsEmpty());
                    mCtx.startActivity(intent);
                }
            };
        }
        // A keyed tag, so it does not overwrite the ViewHolder that getView keeps in the view's
        // plain tag.
        convertView.setTag(R.id.tag1, onCardPackageClick);
        viewHolder.deleteIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the adapter position captured at bind time, not the package
                // itself.
                EventBus.getDefault().post(new EventType.DeleteCardPackage(position));
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mCtx, R.layout.adapter_card_package_list, null);
            viewHolder = new ViewHolder();
            ViewInject.injectView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setupViews(position, viewHolder, convertView);
        return convertView;
    }

    /**
     * 是否开启编辑模式
     */
    public boolean isEditEnable() {
        return editEnable;
    }

    /**
     * 设置编辑功能
     */
    public void setEditEnable(boolean editEnable) {
        // notifyDataSetChanged rebinds the visible rows, so backgrounds, delete buttons and click
        // handlers follow the new mode.
        this.editEnable = editEnable;
        notifyDataSetChanged();
    }

    private class ViewHolder implements UnMixable {
        @ViewComponent(R.id.iv_logo)
        ImageView logoIv;
        @ViewComponent(R.id.iv_is_exp)
        ImageView isExpIv;
        @ViewComponent(R.id.view_news)
        View newsVew;
        @ViewComponent(R.id.tv_name)
        TextView nameTv;
        @ViewComponent(R.id.ibtn_delete)
        ImageButton deleteIbtn;
    }

    public interface OnCardPackageClick {
        public void onClick();
    }
}
