/*
 * Card package screen: a FragmentTabHost with the card tab (CardFragment) at index 0 and the score
 * mall (IntegralMallFragment) at index 1. The tab bar is hidden unless the show_goods extra is
 * true. CardPackageTAbChange events on the EventBus switch tabs from inside the fragments; the
 * activity is registered from onCreate to onDestroy.
 */
package com.nd.hairdressing.customer.page.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class CardMainActivity extends CustomerBaseActivity implements View.OnClickListener {
	
	/**
	 * Intent extra keys and tab tags shared with CardFragment.
	 */
	public static final String PARAM_BRAND_ID = "brand_id";
	public static final String PARAM_SALON_ID = "salon_id";
	public static final String PARAM_CARD_PACKAGE_ID = "card_package_id";
	public static final String PARAM_SHOW_GOODS = "show_goods";
	public static final String TAG_CARD = "card"; 
	public static final String TAG_SHOP_SHOW = "shop_show";
	public static final String TAG_SCORE_MALL = "score_mall";
	
	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_main);
		
		setupViews();
		EventBus.getDefault().register(this);
		// Turns off the analytics library's automatic per-activity duration tracking.
		MobclickAgent.openActivityDurationTrack(false);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// A repeated launch returns to the card tab.
		mTabHost.setCurrentTab(0);
		super.onNewIntent(intent);
	}
	
	private void setupViews() {
		boolean showGoods = getIntent().getBooleanExtra(PARAM_SHOW_GOODS, false);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.addTab(
				mTabHost.newTabSpec(TAG_CARD).setIndicator(createTabView(R.string.card, R.drawable.selector_card_tab_left)),
				CardFragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec("TAG_SCORE_MALL").setIndicator(createTabView(R.string.score_shop, R.drawable.selector_card_tab_right)),
				IntegralMallFragment.class, null);
		
		
		if (!showGoods) {
			// INVISIBLE rather than GONE keeps the tab bar's space in the layout.
			mTabHost.getTabWidget().setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Builds a tab indicator from the tab item layout with the given label and background
	 * selector.
	 */
	private View createTabView(int resId, int bgId) {
		TextView tv = (TextView) View.inflate(this, R.layout.item_card_tab, null);
		tv.setText(resId);
		tv.setBackgroundResource(bgId);
		return tv;
	}
	
	/**
	 * Switches by index: the card tag selects 0, the score mall tag selects 1, and any other tag
	 * is ignored.
	 */
	public void onEventMainThread(EventType.CardPackageTAbChange event) {
		if (TAG_CARD.equals(event.tabTag)) {
			mTabHost.setCurrentTab(0);
		} else if (TAG_SCORE_MALL.equals(event.tabTag)) {
			mTabHost.setCurrentTab(1);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}
	}
}
