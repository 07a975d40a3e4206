/*
 * Fades in the splash image over one second, then sends the user to one of four screens and closes
 * itself. The guide screen comes first. A logged-in user then goes to the home screen or, with no
 * city set, to location selection. Anyone else goes to login.
 */
package com.nd.hairdressing.customer.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.nd.hairdressing.customer.CustomerGlobalSetting;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.page.login.GuideActivity;
import com.nd.hairdressing.customer.page.login.LocationActivity;
import com.nd.hairdressing.customer.page.login.LoginActivity;
import com.umeng.analytics.AnalyticsConfig;

public class SplashActivity extends CustomerBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Sets the analytics channel before any other work on this first screen.
		AnalyticsConfig.setChannel(CustomerGlobalSetting.sChannel);
		initView();
	}

	private void initView() {
		final ImageView splashIv = (ImageView) findViewById(R.id.iv_splash);
		// Kept hidden until the animation starts, so the image does not appear at full opacity
		// before the fade begins.
		splashIv.setVisibility(View.INVISIBLE);

		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(1000);
		// Holds the final alpha of 1 once the animation ends, so the image stays visible.
		alpha.setFillAfter(true);

		alpha.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				splashIv.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Routing waits until the fade has finished.
				judgeLoginedAndVersion();
			}
		});

		splashIv.startAnimation(alpha);
	}

	static public final int REQUEST_CODE = 1;

	private void judgeLoginedAndVersion() {
		if (ManagerFactory.getUserInstance().toShowGuide()) {
			startActivity(new Intent(this, GuideActivity.class));
		} else if (OAuthInfo.getInstance().isLogined()) {
			if(OAuthInfo.getInstance().hasSetCity()){
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}else{
				startActivity(new Intent(this, LocationActivity.class));
				finish();
			}
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}

		// This closes the splash in every branch, including the guide branch, which does not call
		// finish itself.
		finish();

	}
}
