/*
 * Fragment base that stamps each posted action with its simple class name and hosting activity,
 * cancelling every action under that tag in onDestroy.
 */
package com.nd.hairdressing.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ActionHandler;

public class BaseFragment extends Fragment {
	public static ThreadLocal<String> sLocal = new ThreadLocal<String>();
	protected String TAG = getClass().getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		sLocal.set(TAG);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		ActionHandler.getInstance().cancelAll(TAG);
		super.onDestroy();
	}

	protected void postAction(Action<?> action) {
		action.setTag(TAG);
		// getActivity is null once the fragment is detached, so post only while attached.
		action.setContext(getActivity());
		ActionHandler.getInstance().postAction(action);
	}

}
