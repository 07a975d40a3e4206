/*
 * Activity base that stamps each posted action with its simple class name and this activity, then
 * cancels every action under that tag in onDestroy.
 */
package com.nd.hairdressing.common.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ActionHandler;

public class BaseActivity extends FragmentActivity {
	public static ThreadLocal<String> sLocal = new ThreadLocal<String>();
	protected String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so code on this thread can read the tag during creation.
		sLocal.set(TAG);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		ActionHandler.getInstance().cancelAll(TAG);
		super.onDestroy();
	}

	protected void postAction(Action<?> action) {
		action.setTag(TAG);
		action.setContext(this);
		ActionHandler.getInstance().postAction(action);
	}

}
