/*
 * Shows one salon invitation that arrives as a serialized fragment argument. When the view is
 * created, the item layout's widgets are bound into a holder, the invitation is read, and then the
 * status flag, first coupon, invitation message, salon name and creation date are filled in.
 * Accepting opens the order screen with the brand, salon and invitation ids. Refusing opens a
 * confirmation dialog whose listener posts a refuse event on the default EventBus.
 */
package com.nd.hairdressing.customer.page.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hairdressing.common.base.BaseFragment;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.common.utils.StringUtil;
import com.nd.hairdressing.common.utils.TimeUtil;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCoupon;
import com.nd.hairdressing.customer.dao.net.model.JSInvite;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.widget.CustomerDialog;

import de.greenrobot.event.EventBus;

public class InviteFragment extends BaseFragment {

	private ViewHolder mHolder = new ViewHolder();
	private JSInvite mInvite;
	
	private class ViewHolder implements UnMixable{
		@ViewComponent(R.id.money) TextView tvMoney;
		@ViewComponent(R.id.type) TextView tvType;
		@ViewComponent(R.id.expire) TextView tvExpire;
		@ViewComponent(R.id.icon_type) ImageView ivIconType;
		@ViewComponent(R.id.content) TextView tvContent;
		@ViewComponent(R.id.shop) TextView tvShop;
		@ViewComponent(R.id.time) TextView tvTime;
		@ViewComponent(R.id.type_flag) ImageView ibTypeFlag;
		@ViewComponent(R.id.btnAccept) Button btnAccept;
		@ViewComponent(R.id.btnRefuse) Button btnRefuse;
		@ViewComponent(R.id.btnLayout) LinearLayout llBtnLayout;
		@ViewComponent(R.id.tv_desc) TextView tvDesc;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflates with a null parent, so the container argument is never used here.
		View view = View.inflate(getActivity(), R.layout.item_invite, null);
		ViewInject.injectView(mHolder, view);
		
		// initData must run before initView, because initView dereferences mInvite throughout.
		initData();
		initView();
		
		return view;
	}
	
	private void initData() {
		// Expects a JSInvite under the key "invite"; if the fragment has no arguments,
		// getArguments returns null and this line throws.
		mInvite = (JSInvite)getArguments().getSerializable("invite");
	}
	
	private void initView() {
		// Only status 1 counts as confirmed. INVISIBLE hides the buttons but keeps their space in
		// the layout, and any other status shows them.
		if(mInvite.getStatus() == 1) { // 已确认
			
			mHolder.ibTypeFlag.setImageResource(R.drawable.icon_confirm);
			mHolder.llBtnLayout.setVisibility(View.INVISIBLE);
		} else {
			mHolder.ibTypeFlag.setImageResource(R.drawable.icon_unconfirm);
			mHolder.llBtnLayout.setVisibility(View.VISIBLE);
		}
		
		// Only the first coupon is displayed. With no coupons, money, type and expiry are cleared,
		// while the icon and description keep whatever the layout set.
		if(mInvite.getCoupons().size() > 0) {
			// 显示第一张券
			JSCoupon coupon = mInvite.getCoupons().get(0);
			// Type 8 gets the experience icon and types 2 and 4 get the cost icon; any other type
			// keeps the layout's default image.
			if(coupon.getKind().getType() == 8) {
				mHolder.ivIconType.setImageResource(R.drawable.ic_voucher_experience);
			} else if(coupon.getKind().getType() == 4 || coupon.getKind().getType() == 2){
				mHolder.ivIconType.setImageResource(R.drawable.ic_voucher_cost);
			}
			
			mHolder.tvMoney.setText("￥" + StringUtil.formatMoney(coupon.getKind().getWorth()));
			mHolder.tvType.setText(coupon.getKind().getName());
			
			String startTime = TimeUtil.converTimeToString(coupon.getKind().getStartTimeLocal(), "yyyy.MM.dd");
			String endTime = TimeUtil.converTimeToString(coupon.getKind().getEndTimeLocal(), "yyyy.MM.dd");
			
			mHolder.tvExpire.setText("有效期" + startTime + "-" + endTime);
			mHolder.tvDesc.setText(coupon.getKind().getRemark());
			
		} else {
			// 显示优惠券为空
			mHolder.tvMoney.setText("");
			mHolder.tvType.setText("");
			mHolder.tvExpire.setText("");
		}
		
		String mInviteTime = TimeUtil.converTimeToString(mInvite.getStartTimeLocal(), "yyyy年MM月dd日HH点");
		
		// With 3 coupons the message reads 3 coupons, with the other 2 viewable in the card pack
		// after confirming. With zero coupons the content text is left untouched.
		if(mInvite.getCoupons().size() == 1) {
			String content = String.format("亲：\n\t\t有段时间没看到您了 ，我们全体小伙伴都非常想念您 。特送上优惠券1张 ，邀请您于%s ，光临我店 。", mInviteTime);
			mHolder.tvContent.setText(content);
		} else if(mInvite.getCoupons().size() > 1) {
			String content = String.format("亲：\n\t\t有段时间没看到您了 ，我们全体小伙伴都非常想念您 。特送上优惠券 %d 张 ，其他%d张确认赴约后，可以在卡包查看哦，邀请您于%s ，光临我店 。", mInvite.getCoupons().size(), mInvite.getCoupons().size() - 1,mInviteTime);
			mHolder.tvContent.setText(content);
		}
		
		mHolder.tvShop.setText(mInvite.getSalon().getName() + "诚邀");
		
		String mCreateTime = TimeUtil.converTimeToString(mInvite.getCreateTimeLocal(), "yyyy年MM月dd日");
		mHolder.tvTime.setText(mCreateTime);
		
		// 接受邀请
		mHolder.btnAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转值订单页面
				Intent intent = new Intent(getActivity(), OrderActivity.class);
				// These extra keys are what OrderActivity receives to build an order tied to this
				// invitation.
				intent.putExtra("brand_id", mInvite.getBrand().getId());
				intent.putExtra("salon_id", mInvite.getSalon().getId());
				intent.putExtra("invitation_id", mInvite.getId());
				startActivity(intent);
			}
		});
		
		// 拒绝
		mHolder.btnRefuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The refuse event is posted only from inside the dialog's listener, so showing
				// the dialog alone sends nothing.
				DialogUtil.showCustomerDialog(getActivity(), "店家邀约", "是否拒绝该邀约记录？", "取消", "拒绝", null, new CustomerDialog.OnCustomerClickListener() {
					
					@Override
					public void onClick(View view) {
						// 拒绝邂逅邀约
						EventType.RefuseInvite event = new EventType.RefuseInvite();
						// The event carries only the invitation id, and this fragment does not
						// update its own views after posting it.
						event.id = mInvite.getId();
						de.greenrobot.event.EventBus.getDefault().post(event);
					}
				});
			}
		});
	}
}
