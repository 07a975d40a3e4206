/*
 * Lazily creates one process-wide ActionQueue and starts its dispatcher threads. Before each
 * action is queued, it binds the action to a Handler on the main looper so the callbacks run on
 * the UI thread.
 */
package com.nd.hairdressing.common.mvc;

import android.os.Handler;
import android.os.Looper;

public class ActionHandler {
	public ActionQueue mQueue;

	private static ActionHandler sActionHandler;

	public static ActionHandler getInstance() {
		if (null == sActionHandler)
			sActionHandler = new ActionHandler();
		return sActionHandler;
	}

	private ActionHandler() {
		mQueue = new ActionQueue();
		mQueue.start();
	}

	public void cancelAll(String tag) {
		mQueue.cancelAll(tag);
	}

	public void postAction(final Action<?> action) {
		// Replaces any handler set earlier, so callbacks from every posted action run on the main
		// thread.
		action.setHandler(new Handler(Looper.getMainLooper()));
		mQueue.add(action);
	}
	
	public void release() {
		mQueue.stop();
	}
}
