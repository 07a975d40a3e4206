package com.nd.hairdressing.customer.page.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hairdressing.common.base.BaseFragment;

/**
 * Base of the app's fragments: each one builds its view in creatView.
 */
public abstract class CustomerBaseFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return creatView(inflater, container, savedInstanceState);
	}

	protected abstract View creatView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);
}
