/*
 * Wraps the base callbacks with a progress dialog. onPreExecute shows it when a context is set and
 * showing is on, and onPostExecute dismisses it; both run on the action's Handler thread.
 */
package com.nd.hairdressing.common.mvc;

import android.app.Dialog;

import com.nd.hairdressing.customer.widget.CustomerProgressDialog;

public abstract class ProgressAction<T> extends Action<T> {
	private Dialog mProgressDialog;
	private boolean mShow = true;

	/**
	 * Read in onPreExecute, so set it before the action runs; returns this for chaining.
	 */
	public ProgressAction<T> setShowProgress(boolean show) {
		this.mShow = show;
		return this;
	}

	@Override
	public void onPostExecute() {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onPostExecute();
	}

	@Override
	public void onPreExecute() {
		if (null != getContext() && mShow) {
			// The dialog is built once and reused if the same action runs again.
			if (null == mProgressDialog) {
				mProgressDialog = new CustomerProgressDialog(getContext());
			}
			mProgressDialog.show();
		}
		super.onPreExecute();
	}
}
