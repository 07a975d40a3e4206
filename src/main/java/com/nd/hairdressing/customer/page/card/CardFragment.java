/*
 * Shows one membership card: the VIP total money, the coupon, consumption-record and score counts,
 * the salon name, a check-in button and new-item badges. The card comes from the intent or,
 * failing that, from getCardAction, whose result lands in mCard and is drawn by refreshView.
 * Check-in edits mCard in place, while exchange and coupon-deletion events reload it. When the
 * screen is opened from push data, doAnimation counts the four numbers up from zero on a worker
 * thread that feeds mHandler, and the final message redraws the exact values.
 */
package com.nd.hairdressing.customer.page.card;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ConfigHelper;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCard;
import com.nd.hairdressing.customer.dao.net.model.JSCheckinResult;
import com.nd.hairdressing.customer.dao.net.model.JSTransactionSettle;
import com.nd.hairdressing.customer.manager.IShopManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;
import com.nd.hairdressing.customer.page.MainActivity;
import com.nd.hairdressing.customer.page.base.CustomerBaseFragment;
import com.nd.hairdressing.customer.widget.HelpDialog;

import de.greenrobot.event.EventBus;

/**
 * 卡片card
 *
 */
public class CardFragment extends CustomerBaseFragment implements View.OnClickListener{
	
	public static final String PARAM_CARD = "card";
	public static final String PARAM_PUSH = "push";
	/**
	 * Prefixes of the preference keys that remember the latest seen time per section. onCreate
	 * appends the user id and card package id, so user 7 and id 42 give "vip7_42".
	 */
	private String VIP_NEW = "vip";
	private String COUPON_NEW = "coupon";
	private String CONSUMPTION_NEW = "conumption";
	/**
	 * Not suffixed, so the help dialog shows once for this key regardless of user or card.
	 */
	private String CARD_FIRST = "card_first";
	
	private ViewHolder mViewHolder = new ViewHolder();
	private Animation mTranAnimation;
	
	/**
	 * -1 means no id came with the intent or the push data.
	 */
	private long mCardPackageId = -1;
	private JSCard mCard;
	private JSTransactionSettle mPushData;
	private IShopManager mCardManager = ManagerFactory.getShopInstance();
	
	/**
	 * Loads the card for mCardPackageId and redraws the view from it. It is posted on first
	 * display when no card was passed, and again without a progress indicator after exchange or
	 * coupon-deletion events.
	 */
	private ProgressAction<JSCard> getCardAction = new ProgressAction<JSCard>() {

		@Override
		public JSCard execute() throws NdException {
			return mCardManager.getCard(mCardPackageId);
		}

		@Override
		public void postResponse(JSCard response) {
			mCard = response;
			refreshView();
		}
	};
	
	/**
	 * Checks in at the card's default salon; it needs mCard, which onClick checks first.
	 */
	private Action<JSCheckinResult> getCheckinResult = new ProgressAction<JSCheckinResult>() {

		@Override
		public JSCheckinResult execute() throws NdException {
			return mCardManager.getCheckinResult(mCard.getDefaultSalon().getId());
		}

		@Override
		public void postResponse(JSCheckinResult response) {
			
			// Adds the earned score to the local total instead of reloading the card, so a total
			// of 120 and a score of 5 show 125.
			mCard.getScoreSummary().setTotal(mCard.getScoreSummary().getTotal() + response.getScore());
			mViewHolder.scoreTv.setText(String.valueOf(mCard.getScoreSummary().getTotal()));
			mViewHolder.scoreChangeTv.setText(getString(R.string.add_score, response.getScore()));
			// Disables the button as refreshView does for check-in status 1, then floats the score
			// change upward.
			mViewHolder.checkinBtn.setEnabled(false);
			mViewHolder.checkinBtn.setText("已签到");
			mViewHolder.scoreChangeTv.startAnimation(mTranAnimation);
		}
	};

	@Override
	protected View creatView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = View.inflate(getActivity(), R.layout.fragment_card, null);
		ViewInject.injectView(mViewHolder, rootView);
		setupViews();
		
		// Fetch only when the intent did not already carry the card.
		if (mCard == null) {
			postAction(getCardAction.setShowProgress(true));
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentDatas();
		EventBus.getDefault().register(this);
		// Must follow getIntentDatas so that mCardPackageId is known. The fields belong to the
		// instance, so each suffix is added once.
		VIP_NEW += OAuthInfo.getInstance().getUserId() + "_" + mCardPackageId;
		COUPON_NEW += OAuthInfo.getInstance().getUserId() + "_" + mCardPackageId;
		CONSUMPTION_NEW += OAuthInfo.getInstance().getUserId() + "_" + mCardPackageId;
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void getIntentDatas() {
		Intent i = getActivity().getIntent();
		mCard = (JSCard) i.getSerializableExtra(PARAM_CARD);
		// Push data wins: its card id replaces the card_package_id extra.
		mPushData = (JSTransactionSettle) getActivity().getIntent().getSerializableExtra(PARAM_PUSH);
		if (mPushData != null) {
			mCardPackageId = mPushData.getCardId();
		} else {
			mCardPackageId = i.getLongExtra(CardMainActivity.PARAM_CARD_PACKAGE_ID, -1);// 卡的主键ID
		}
	}
	
	private void setupViews() {
		mViewHolder.checkinBtn.setOnClickListener(this);
		mViewHolder.changeBtn.setOnClickListener(this);
		mViewHolder.vipView.setOnClickListener(this);
		mViewHolder.couponView.setOnClickListener(this);
		mViewHolder.consumptionView.setOnClickListener(this);
		mViewHolder.recommendView.setOnClickListener(this);
		mViewHolder.gradeView.setOnClickListener(this);
		mViewHolder.toOrderTv.setOnClickListener(this);
		
		// Moves the score change text 60 pixels up over 1.5 s. The listener clears the text when
		// the animation ends so it does not stay on screen.
		mTranAnimation = new TranslateAnimation(0, 0, 0, -60);
		mTranAnimation.setDuration(1500);
		mTranAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mViewHolder.scoreChangeTv.setText("");
			}
		});
		
		// On the first visit the help dialog shows once, then the flag is stored as false.
		if (ConfigHelper.getInstance().loadBooleanKey(CARD_FIRST, true)) {
			new HelpDialog(getActivity(), R.layout.dialog_card_first).show();
			ConfigHelper.getInstance().saveBooleanKey(CARD_FIRST, false);
		}
		
		// Draw first, then adjust the extras. When no card is known yet, the exchange button
		// depends on the show_goods extra.
		refreshView();
		if (mCard != null) {
			mViewHolder.toOrderTv.setVisibility(View.VISIBLE);
			// 是否有兑换
			if (!mCard.isHaveGoods()) {
				mViewHolder.changeBtn.setVisibility(View.GONE);
			}
			// The count-up animation runs only for a card opened from push data.
			if (mPushData != null) {
				doAnimation();
			}
		} else {
			boolean show = getActivity().getIntent().getBooleanExtra(CardMainActivity.PARAM_SHOW_GOODS, false);
			if (!show) {
				mViewHolder.changeBtn.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * 执行动画
	 */
	private void doAnimation() {
		// 计算增长速度，匀速
		final int num = 20; 
		// Twenty steps 50 ms apart, about one second in all. Step k shows k/20 of each value, so a
		// total money of 100 gives 5, 10, up to 100. The last message (101) calls refreshView, so
		// the exact card values replace the formatted ones.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Double[] totals = {Double.valueOf(0), Double.valueOf(0), Double.valueOf(0), Double.valueOf(0)}; // 阶段数字的变化，初始值为0
				Double[] rates = getRates(mCard, num); // rates是个数组，存放着每个规则的增长率
				for (int i = 0; i < 20; i ++) {
					totals[0] += rates[0];
					totals[1] += rates[1];
					totals[2] += rates[2];
					totals[3] += rates[3];
					Message msg = Message.obtain();
					if (i == 19) {
						msg.what = 101;
					} else {
						msg.what = 100;
					}
					msg.obj = totals;
					mHandler.sendMessage(msg);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
			}
		}).start();
		
		
		// Shows the spent amount as a negative change, so an expense of 30 gives "-30.0", then
		// fades it while it rises 40 pixels.
		setDif(-mPushData.getExpens(), mViewHolder.totalChangeTv);
		
		TranslateAnimation top = new TranslateAnimation(0, 0, 0, -40);
		
		AlphaAnimation alpha  = new AlphaAnimation(1, 0);
		
		AnimationSet set = new AnimationSet(false);
		
		set.addAnimation(top);
		set.addAnimation(alpha);
		set.setDuration(1000);
		// Fill-after keeps the text at alpha 0 once the fade ends.
		set.setFillAfter(true);
		mViewHolder.totalChangeTv.startAnimation(set);
	}
	
	/**
	 * Receives the worker thread's steps: 100 shows interim values and 101 redraws the card
	 * exactly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				setViewAfterAnim((Double[])msg.obj);
				break;
				
			case 101:
				refreshView();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 按钮等增长率
	 * @param card
	 * @param num 
	 * @return
	 */
	private Double[] getRates(JSCard card, int num) {
		// Per-step increments for money, coupons, records and score, in that order. Counts are
		// multiplied by 1.0 so the division is not integer; 7 coupons over 20 steps give 0.35.
		return new Double[]{card.getVipSummary().getTotalMoney() / num, card.getCouponSummary().getTotal() * 1.0 / num, card.getConsumptionRecordSummary().getTotal() * 1.0 / num, card.getScoreSummary().getTotal() * 1.0 / num};
	}
	
	/**
	 * 循环变化
	 * @param nums
	 */
	private void setViewAfterAnim(Double[] nums) {
		// Money keeps two decimals, and counts are rounded to whole numbers while counting up.
		mViewHolder.totalTv.setText(String.format("%.2f", nums[0]));
		mViewHolder.couponCountTv.setText(String.format("%.0f", nums[1]));
		mViewHolder.recordCountTv.setText(String.format("%.0f", nums[2]));
		mViewHolder.scoreTv.setText(String.format("%.0f", nums[3]));
	}
	
	
	/**
	 * Positive values get a plus sign, negative values keep their minus, and zero gives empty
	 * text.
	 */
	private void setDif(double d, TextView tv) {
		String str = "";
		if (d > 0) { 
			str = '+'+Double.toString(d);
		} else if (d != 0){
			str = Double.toString(d);
		}
		tv.setText(str);
	}
	
	
	
	private void refreshView() {
		if (mCard != null) {
			mViewHolder.totalTv.setText(String.valueOf(mCard.getVipSummary().getTotalMoney()));
			
			mViewHolder.nameTv.setText(mCard.getDefaultSalon().getName());
			mViewHolder.vipCountTv.setText(String.valueOf(mCard.getVipSummary().getTotal()));
			mViewHolder.couponCountTv.setText(String.valueOf(mCard.getCouponSummary().getTotal()));
			mViewHolder.recordCountTv.setText(String.valueOf(mCard.getConsumptionRecordSummary().getTotal()));
			mViewHolder.scoreTv.setText(String.valueOf(mCard.getScoreSummary().getTotal()));
			
			// 0 enables check-in, 1 disables and relabels it, and 2 hides it but keeps its space.
			// Other values leave the button as it is.
			switch (mCard.getCheckinStatus()) {
			case 0: // 可以签到
				mViewHolder.checkinBtn.setEnabled(true);
				break;
			case 1: // 已签到
				mViewHolder.checkinBtn.setEnabled(false);
				mViewHolder.checkinBtn.setText("已签到");
				break;
			case 2: // 不可签到
				mViewHolder.checkinBtn.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
			
			setNewViewVisibility(VIP_NEW, mCard.getVipSummary().getLatestTime(), mViewHolder.vipNewView);
			setNewViewVisibility(COUPON_NEW, mCard.getCouponSummary().getLatestTime(), mViewHolder.couponNewView);
			setNewViewVisibility(CONSUMPTION_NEW, mCard.getConsumptionRecordSummary().getLatestTime(), mViewHolder.consumptionNewView);
		}
	}

	private void setNewViewVisibility(String key, long currentTime, View view) {
		// The badge shows when the section's latest time is newer than the one stored on the last
		// visit. With nothing stored, the default 0 makes any positive time show the badge.
		if (currentTime > ConfigHelper.getInstance().loadLongKey(key, 0)) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_checkin:
				// Check-in needs the salon id from the card.
				if (mCard == null) break;
				postAction(getCheckinResult);
				break;
			case R.id.view_vip:
				if (mCard == null) break;
				goWebView(1);
				// Storing the latest time marks the section as seen, so the badge stays hidden
				// until newer data arrives.
				ConfigHelper.getInstance().saveLongKey(VIP_NEW, mCard.getVipSummary().getLatestTime());
				mViewHolder.vipNewView.setVisibility(View.GONE);
				break;
			case R.id.view_coupon:
				// Works without a loaded card by passing the package id; the seen time is stored
				// only if the card exists.
				Intent i1 = new Intent(getActivity(), MyCouponsActivity.class);
				if (mCard != null) {
					ConfigHelper.getInstance().saveLongKey(COUPON_NEW, mCard.getCouponSummary().getLatestTime());
				}
				i1.putExtra(CardMainActivity.PARAM_CARD_PACKAGE_ID, mCardPackageId);
				startActivity(i1);
				mViewHolder.couponNewView.setVisibility(View.GONE);
				break;
			case R.id.view_consumption:
				if (mCard == null) break;
				goWebView(2);
				ConfigHelper.getInstance().saveLongKey(CONSUMPTION_NEW, mCard.getConsumptionRecordSummary().getLatestTime());
				mViewHolder.consumptionNewView.setVisibility(View.GONE);
				break;
			case R.id.view_recommend:
				if (mCard == null) break;
				Intent i2 = new Intent(getActivity(), RecommendActivity.class);
				i2.putExtra("salon_Id", mCard.getDefaultSalon().getId());
				i2.putExtra(CardMainActivity.PARAM_BRAND_ID, mCard.getBrand().getId());
				i2.putExtra("salon_name", mCard.getDefaultSalon().getName());
				startActivity(i2);
				break;
			case R.id.view_grade:
				goWebView(0);
				break;
			case R.id.btn_change:
				// 进入兑换商城
				EventType.CardPackageTAbChange change = new EventType.CardPackageTAbChange();
				// CardMainActivity maps this tag to its second tab.
				change.tabTag = CardMainActivity.TAG_SCORE_MALL;
				EventBus.getDefault().post(change);
				break;
			case R.id.tv_to_order:
				// 进入点菜界面
				mViewHolder.toOrderTv.setVisibility(View.GONE);
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("tab", MainActivity.TAB_ORDER);
				startActivity(intent);
				
				break;
		}
	}
	
	/**
	 * Reload after an exchange or coupon deletion so the counts are refreshed, without the
	 * progress indicator.
	 */
	public void onEventMainThread(EventType.ExchangeSure event) {
		postAction(getCardAction.setShowProgress(false));
	}
	
	public void onEventMainThread(EventType.DeleteMycoupon event) {
		postAction(getCardAction.setShowProgress(false));
	}
	
	/**
	 * Opens the card web page for a section type: 0 grade, 1 VIP, 2 consumption, as passed from
	 * onClick. It does nothing while the card is not loaded.
	 */
	private void goWebView(int type) {
		if (mCard != null) {
			Intent i = new Intent(getActivity(), CardWebActivity.class);
			i.putExtra("salon_id", mCard.getDefaultSalon().getId());
			i.putExtra("brand_id", mCard.getBrand().getId());
			i.putExtra("passbook_id", mCardPackageId);
			i.putExtra("type", type);
			i.putExtra("industry_id", mCard.getBrand().getIndustry().getId());
			startActivity(i);
		}
	}
	
	/**
	 * Each field is bound by ViewInject.injectView in creatView to the view whose id its
	 * ViewComponent annotation names.
	 */
	private class ViewHolder implements UnMixable {
		@ViewComponent(R.id.tv_total)
		public TextView totalTv;
		@ViewComponent(R.id.tv_total_change)
		public TextView totalChangeTv;
		@ViewComponent(R.id.btn_checkin)
		public Button checkinBtn;
		@ViewComponent(R.id.tv_score)
		public TextView scoreTv;
		@ViewComponent(R.id.tv_record_count)
		public TextView recordCountTv;
		@ViewComponent(R.id.tv_coupon_count)
		public TextView couponCountTv;
		@ViewComponent(R.id.tv_vip_count)
		public TextView vipCountTv;
		@ViewComponent(R.id.tv_name)
		public TextView nameTv;
		@ViewComponent(R.id.view_vip)
		public View vipView;
		@ViewComponent(R.id.view_consumption)
		public View consumptionView;
		@ViewComponent(R.id.view_coupon)
		public View couponView;
		@ViewComponent(R.id.view_recommend)
		public View recommendView;
		@ViewComponent(R.id.tv_score_change)
		public TextView scoreChangeTv;
		@ViewComponent(R.id.view_grade)
		public View gradeView;
		@ViewComponent(R.id.btn_change)
		public Button changeBtn;
		@ViewComponent(R.id.tv_to_order)
		public TextView toOrderTv;
		@ViewComponent(R.id.view_new_vip)
		public View vipNewView;
		@ViewComponent(R.id.view_new_consumption)
		public View consumptionNewView;
		@ViewComponent(R.id.view_new_coupon)
		public View couponNewView;
	}
}
