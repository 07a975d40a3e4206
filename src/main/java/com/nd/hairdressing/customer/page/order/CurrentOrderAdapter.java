/*
 * Draws each current order as a row with the worker's name and avatar, the service, the salon and
 * the booked time range. Rows alternate between two backgrounds. The shared ViewHolder field is
 * re-injected from a freshly inflated layout on every getView call.
 */
package com.nd.hairdressing.customer.page.order;

import android.content.Context;
import android.text.TextUtils;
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
import com.nd.hairdressing.customer.dao.net.model.JSOrder;
import com.nd.hairdressing.customer.utils.ImageLoaderUtil;
import com.nd.hairdressing.customer.utils.UrlUtil;

public class CurrentOrderAdapter extends BasePageAdapter<JSOrder> {

	/**
	 * One holder is shared by all rows; it refers only to the views of the row most recently built
	 * in getView.
	 */
	private ViewHolder mHolder = new ViewHolder();

	public CurrentOrderAdapter(Context pContext) {
		super(pContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSOrder mJSOrder = getItem(position);
		// convertView is ignored, so each call inflates a new row.
		View mContainer = View.inflate(mCtx, R.layout.item_current_order, null);
		ViewInject.injectView(mHolder, mContainer);

		// Even positions get the blue background and odd positions the yellow one, so rows 0, 1
		// and 2 come out blue, yellow and blue.
		if (position % 2 == 0) {
			mContainer.setBackgroundResource(R.drawable.bg_blue);
		} else {
			mContainer.setBackgroundResource(R.drawable.bg_yellow);
		}

		// The worker's nickname is preferred, and getName is used when the nickname is null or
		// empty.
		String mWorkName = mJSOrder.getWorker().getNickName();
		if (TextUtils.isEmpty(mWorkName))
			mWorkName = mJSOrder.getWorker().getName();
		mHolder.tvName.setText(mWorkName);
		mHolder.tvService.setText(mJSOrder.getService().getName());
		
		// Start and end times come from the local-time fields; the text reads the month and day, a
		// space, then the start and end as HH:mm joined by a dash.
		String month = TimeUtil.converTimeToString(mJSOrder.getStartTimeLocal(), "MM月dd日");
		String startTime = TimeUtil.converTimeToString(mJSOrder.getStartTimeLocal(), "HH:mm");
		String endTime = TimeUtil.converTimeToString(mJSOrder.getEndTimeLocal(), "HH:mm");
		mHolder.tvTime.setText(month + " " + startTime + "-" + endTime);
		mHolder.tvShop.setText(mJSOrder.getSalon().getName());
		
		// Without an avatar the default shop icon is shown; otherwise the small-photo variant of
		// the avatar URL is loaded.
		if (TextUtils.isEmpty(mJSOrder.getWorker().getAvatar())) {
			mHolder.ivAvator.setImageResource(R.drawable.icon_shop_default);
		} else {
			ImageLoaderUtil.displayHeadPic(UrlUtil.getSmallPhotoUrl(mJSOrder.getWorker().getAvatar()), mHolder.ivAvator);
		}
		return mContainer;
	}

	private class ViewHolder implements UnMixable {
		@ViewComponent(R.id.tv_name)
		TextView tvName;

		@ViewComponent(R.id.service)
		TextView tvService;

		@ViewComponent(R.id.time)
		TextView tvTime;

		@ViewComponent(R.id.shop)
		TextView tvShop;

		@ViewComponent(R.id.avator)
		ImageView ivAvator;
	}
}
