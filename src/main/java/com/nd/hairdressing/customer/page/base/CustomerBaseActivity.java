package com.nd.hairdressing.customer.page.base;

import android.app.Dialog;

import com.nd.hairdressing.common.base.BaseActivity;
import com.nd.hairdressing.customer.widget.CustomerProgressDialog;

/**
 * Base of the app's screens: BaseActivity plus a loading dialog the screen shows and hides
 * itself.
 */
public class CustomerBaseActivity extends BaseActivity {

	private Dialog mProgressDialog;

	/**
	 * One dialog is made on first use and reused.
	 */
	protected void showProgressDialog() {
		if (null == mProgressDialog) {
			mProgressDialog = new CustomerProgressDialog(this);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	protected void dismissProgressDialog() {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog left open would leak the window of a finished screen.
		dismissProgressDialog();
		super.onDestroy();
	}
}
