/*
 * Shows the about screen with the app's version name and rows for store rating, feature
 * introduction, help, feedback and update checking. onCreate registers with EventBus, injects the
 * view holder, wires the click listeners, fills in the version, then posts the update-check
 * Action. The Action's callbacks and EventType.UpdateChoice events both write the shared
 * hasNewVersion flag and the update label. onClick reads that flag to choose between opening
 * VersionUpdateActivity and showing an already-latest toast. The EventBus registration made in
 * onCreate is undone in onDestroy.
 */
package com.nd.hairdressing.customer.page.user;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.customer.CustomerApplication;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSVersionUpdateInfo;
import com.nd.hairdressing.customer.manager.IUserManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.VersionUpdateActivity;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;

import de.greenrobot.event.EventBus;

public class AboutActivity extends CustomerBaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering lets onEventMainThread receive UpdateChoice events for as long as the
		// activity lives.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_about);
		// setupViews and getAppVersionCode dereference mHolder's fields, so they must run after
		// injection and after setContentView.
		ViewInject.injectView(mHolder, this);

		setupViews();

		getAppVersionCode();
		checkUpdate();
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super stops further events from reaching views that are being torn
		// down.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Holds the last successful check result, which is handed to VersionUpdateActivity; it stays
	 * null until a response arrives.
	 */
	private JSVersionUpdateInfo mVersionUpdateInfo;

	/**
	 * 检查升级
	 */
	private void checkUpdate() {
		postAction(getVersionUpdateInfo);
	}

	/**
	 * Any successful response counts as a new version, while an error clears both the flag and the
	 * label.
	 */
	private Action<JSVersionUpdateInfo> getVersionUpdateInfo = new Action<JSVersionUpdateInfo>() {

		@Override
		public JSVersionUpdateInfo execute() throws NdException {
			// mUserManager is set in its field initializer, so it is ready before onCreate posts
			// this Action.
			return mUserManager.getVersionUpdateInfo();
		}

		@Override
		public void postError(NdException e) {
			hasNewVersion = false;
			mHolder.tvCheckUpdate.setText("");
		}

		@Override
		public void postResponse(JSVersionUpdateInfo result) {
			mVersionUpdateInfo = result;
			hasNewVersion = true;
			mHolder.tvCheckUpdate.setText(R.string.upgrade_version);
			mHolder.tvCheckUpdate.setTextColor(getResources().getColor(
					R.color.red_color));
		}
	};

	private String mVersionCode = "";

	/**
	 * Reads the versionName of this app's own package; on NameNotFoundException the label shows
	 * the initial empty string.
	 */
	private void getAppVersionCode() {
		PackageInfo pi = null;
		try {
			pi = CustomerApplication
					.getGlobalContext()
					.getPackageManager()
					.getPackageInfo(
							CustomerApplication.getGlobalContext()
									.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			mVersionCode = pi.versionName + "";
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		mHolder.tvVersionCode.setText(mVersionCode);
	}

	/**
	 * 设置views
	 */
	private void setupViews() {
		TitleViewUtil.setTitle(this, R.string.about_title);

		mHolder.llGrade.setOnClickListener(this);
		mHolder.llFunctionIntroduce.setOnClickListener(this);
		mHolder.llFeedback.setOnClickListener(this);
		mHolder.llCheckUpdate.setOnClickListener(this);
		mHolder.llHelp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each branch either builds an Intent or leaves it null, and only a non-null Intent is
		// started at the end.
		switch (v.getId()) {
			case R.id.ll_grade :
				Uri uri = Uri
						.parse("market://details?id=com.nd.hairdressing.customer");
				intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
				break;
			case R.id.ll_function_introduce :
				intent = new Intent(this, FunctionIntroduceAndHelpActivity.class);
				intent.putExtra(FunctionIntroduceAndHelpActivity.PARAMS_FUNCTION_OR_HELP,
						FunctionIntroduceAndHelpActivity.TYPE_FUNCTION);
				break;
			// Until the check succeeds, or after it fails, hasNewVersion is false, so the press
			// only shows the toast.
			case R.id.ll_check_update :
				if (hasNewVersion) {
					intent = new Intent(this, VersionUpdateActivity.class);
					intent.putExtra("version_update_info",
							mVersionUpdateInfo);
				}
				else {
					DialogUtil.showToast(this, getResources()
							.getString(R.string.already_latest), 0);
				}
				break;
			case R.id.ll_feedback :
				intent = new Intent(this, FeedbackActivity.class);
				break;
			case R.id.ll_help :
				intent = new Intent(this, FunctionIntroduceAndHelpActivity.class);
				intent.putExtra(FunctionIntroduceAndHelpActivity.PARAMS_FUNCTION_OR_HELP,
						FunctionIntroduceAndHelpActivity.TYPE_HELP);
				break;
			default :
				break;
		}
		if (null != intent)
			startActivity(intent);
	}

	/**
	 * The onEventMainThread name makes EventBus deliver on the main thread, which the view updates
	 * need. Choice values other than 1, 2 or 3 leave the flag and the label unchanged.
	 */
	public void onEventMainThread(EventType.UpdateChoice res) {
		// 选1 和2为有新版本 3为不升级
		if (res.choice == 1 || res.choice == 2) {
			hasNewVersion = true;
			mHolder.tvCheckUpdate.setText(R.string.upgrade_version);
			mHolder.tvCheckUpdate.setTextColor(getResources().getColor(
					R.color.red_color));
		}
		else if (res.choice == 3) {
			hasNewVersion = false;
			mHolder.tvCheckUpdate.setText("");
		}
	}

	private class ViewHolder implements UnMixable {
		@ViewComponent(R.id.ll_grade)
		View llGrade;
		@ViewComponent(R.id.ll_function_introduce)
		View llFunctionIntroduce;
		@ViewComponent(R.id.ll_check_update)
		View llCheckUpdate;
		@ViewComponent(R.id.tv_version)
		TextView tvVersionCode;
		@ViewComponent(R.id.tv_check_update)
		TextView tvCheckUpdate;
		@ViewComponent(R.id.ll_feedback)
		View llFeedback;
		@ViewComponent(R.id.ll_help)
		View llHelp;
	}

	private IUserManager mUserManager = ManagerFactory.getUserInstance();
	private ViewHolder mHolder = new ViewHolder();

	// 是否有新版本
	private boolean hasNewVersion = false;

}
