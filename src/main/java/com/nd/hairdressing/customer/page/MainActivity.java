/*
 * Hosts the app's four-tab home screen and starts its background work. onCreate pushes the
 * logged-in user's credentials into the chat session, registers for EventBus events, builds the
 * tabs, then queues two actions: a version check that opens VersionUpdateActivity with its result,
 * and a MAC upload. Bus events can close the screen, switch tabs or start the beacon service. The
 * tab index comes from the PARAM_TAB extra, both on first launch and when the activity is reused
 * through onNewIntent. Back presses on the card tab go to that tab's fragment first.
 */
package com.nd.hairdressing.customer.page;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.im.ChatServiceHair;
import com.nd.hairdressing.customer.dao.net.model.JSVersionUpdateInfo;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.page.card.CardPackageHomeFragment;
import com.nd.hairdressing.customer.page.discovery.DiscoveryHomeFragment;
import com.nd.hairdressing.customer.page.order.OrderHomeFragment;
import com.nd.hairdressing.customer.page.user.UserHomeFragment;
import com.nd.hairdressing.customer.service.IbeaconService;
import com.nd.hairdressing.customer.service.SeldeliaService;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.widget.FragmentTabHost;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import im.momo.mochat.interfaces.sync.MoChatSession;
import im.momo.mochat.interfaces.sync.MoChatSessionFactory;
import im.momo.mochat.interfaces.types.mochat.User;

/**
 * Home screen with four tabs. The TAB_* indexes below match the order in which initView adds the
 * tabs.
 */
public class MainActivity extends CustomerBaseActivity {
	/**
	 * Intent extra key holding one of the TAB_* indexes.
	 */
	public static final String PARAM_TAB = "tab";

	public static final int TAB_CARD = 0;
	public static final int TAB_ORDER = 1;
	public static final int TAB_MY = 2;
	public static final int TAB_DISCOVERY = 3;

	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Runs before the view is built so the chat service starts with the current token and user
		// already saved.
		saveImToken();
		// Registration is what makes the onEventMainThread handlers below receive events.
		// onDestroy must unregister to match.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_main);
		initView();
		postAction(getVersionUpdateInfo);
		postAction(uploadMacAction);
		startService(new Intent(this, SeldeliaService.class));
		MobclickAgent.openActivityDurationTrack(false);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Builds one tab indicator: the label, with the icon drawn above it.
	 */
	private View creatTabView(int textRes, int imgRes) {
		View v = View.inflate(this, R.layout.item_tab_main, null);
		TextView tvText = (TextView) v.findViewById(R.id.tv_text);
		tvText.setText(textRes);
		Drawable drawable = getResources().getDrawable(imgRes);
		// /// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// setCompoundDrawables draws a drawable only within its bounds, which is why they are set
		// just above.
		tvText.setCompoundDrawables(null, drawable, null, null);
		return v;
	}

	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// The tags "card", "order", "user" and "discovery" are tab identities. onBackPressed
		// compares against "card".
		mTabHost.addTab(
				mTabHost.newTabSpec("card").setIndicator(
						creatTabView(R.string.card_package,
								R.drawable.selector_tab_card)),
				CardPackageHomeFragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec("order").setIndicator(
						creatTabView(R.string.appointment,
								R.drawable.selector_tab_appointment)),
				OrderHomeFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("user").setIndicator(
				creatTabView(R.string.my, R.drawable.selector_tab_my)),
				UserHomeFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("discovery").setIndicator(
				creatTabView(R.string.discovery, R.drawable.selector_tab_discovery)),
				DiscoveryHomeFragment.class, null);
		// The first added tab ("card") is already current, so only indexes above TAB_CARD need
		// switching. For example, 2 selects the "user" tab, while 0 or a negative value leaves the
		// card tab.
		int tab = getIntent().getIntExtra(PARAM_TAB, TAB_CARD);
		if (tab > TAB_CARD) {
			mTabHost.setCurrentTab(tab);
		}

	}

	/**
	 * Does nothing when no user is logged in. Otherwise it copies the access token, user id and
	 * user name into the chat session singleton, saves it, and starts the chat service.
	 */
	private void saveImToken() {
		if (OAuthInfo.getInstance().isLogined()) {
			MoChatSession session = MoChatSessionFactory.getSingleton();
			session.setToken(OAuthInfo.getInstance().getAccessToken());
			User user = new User();
			user.setId(OAuthInfo.getInstance().getUserId());
			user.setName(OAuthInfo.getInstance().getUserName());
			session.setLoginUser(user);
			session.save(this);
			ChatServiceHair.start(this);
		}
	}

	/**
	 * Passes the update info returned by execute to VersionUpdateActivity as a serializable extra.
	 * postError is empty, so a failed check shows nothing.
	 */
	private Action<JSVersionUpdateInfo> getVersionUpdateInfo = new Action<JSVersionUpdateInfo>() {

		@Override
		public JSVersionUpdateInfo execute() throws NdException {
			return ManagerFactory.getUserInstance().getVersionUpdateInfo();
		}

		@Override
		public void postResponse(JSVersionUpdateInfo data) {
			Intent intent = new Intent(MainActivity.this,
					VersionUpdateActivity.class);
			intent.putExtra(VersionUpdateActivity.PARAMS_VERSION_UPDATE_INFO,
					data);
			startActivity(intent);
		}

		@Override
		public void postError(NdException exception) {

		}
		
	};
	
	/**
	 * Only execute is overridden. It returns SUCCESS whenever uploadMac returns without throwing.
	 */
	private Action<Action.Result> uploadMacAction = new Action<Action.Result>() {
		@Override
		public Result execute() throws NdException {
			ManagerFactory.getUserInstance().uploadMac();
			return Result.SUCCESS;
		}
	};

	/**
	 * A logout event closes the home screen.
	 */
	public void onEventMainThread(EventType.Logout logout) {

		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Unlike initView, this switches tabs unconditionally, so an intent without the extra
		// returns to the card tab.
		mTabHost.setCurrentTab(intent.getIntExtra(PARAM_TAB, TAB_CARD));
		super.onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// Only the card tab gets first claim on Back. The fragment is looked up by the same tag
		// its tab was added under.
		if (mTabHost.getCurrentTabTag().equals("card")) {
			CardPackageHomeFragment fragment = (CardPackageHomeFragment) getSupportFragmentManager()
					.findFragmentByTag("card");
			// True means the fragment handled Back itself, so the activity stays open.
			if (fragment.onBackPressed()) {
				return;
			}
		}
		super.onBackPressed();
	}

	public void onEventMainThread(EventType.MainTabCahnge change) {
		// position is used directly as a tab index, in the TAB_* order.
		mTabHost.setCurrentTab(change.position);
	}

	/**
	 * Shows the beacon id as a toast, then hands the id and status to IbeaconService.
	 */
	public void onEventMainThread(EventType.IbeaconChange change) {
		DialogUtil.showToast(MainActivity.this,
				"ibeacon:" + change.ibeaconId, Toast.LENGTH_SHORT);
		IbeaconService.startService(this, change.ibeaconId, change.status);
	}
}
