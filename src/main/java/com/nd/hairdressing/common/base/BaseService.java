/*
 * Service base, not bindable since onBind returns null, that tags posted actions with its simple
 * class name and this service and cancels them on destroy.
 */
package com.nd.hairdressing.common.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.ActionHandler;

public class BaseService extends Service {
	public static ThreadLocal<String> sLocal = new ThreadLocal<String>();
	protected String TAG = getClass().getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Recorded only on the thread that runs onCreate; other threads get null from sLocal.
		sLocal.set(TAG);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		ActionHandler.getInstance().cancelAll(TAG);
		super.onDestroy();
	}

	protected void postAction(Action<?> action) {
		action.setTag(TAG);
		action.setContext(this);
		ActionHandler.getInstance().postAction(action);
	}

}
