/*
 * Runs a thread that takes actions one at a time from a blocking queue it may share with other
 * dispatchers. It runs each action's doInBackground and discards actions that were canceled while
 * waiting. quit makes the thread exit the next time it waits on, or enters, take.
 */
package com.nd.hairdressing.common.mvc;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

public class ActionDispatcher extends Thread {

	private final BlockingQueue<Action<?>> mQueue;

	private volatile boolean mQuit = false;

	public ActionDispatcher(BlockingQueue<Action<?>> queue) {
		mQueue = queue;
	}

	public void quit() {
		mQuit = true;
		// The interrupt wakes a blocked take, and the flag set just before it tells the catch to
		// exit rather than wait again.
		interrupt();
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
		while (true) {
			Action<?> action;
			try {
				action = mQueue.take();
			} catch (InterruptedException e) {
				if (mQuit) {
					return;
				}
				// An interrupt without quit is ignored, and the loop waits again.
				continue;
			}

			try {
				action.addMarker("network-queue-take");
				if (action.isCanceled()) {
					action.finish("network-discard-cancelled");
					continue;
				}
				// Any Exception that escapes an action is swallowed, so one failing action does
				// not end the thread.
				action.doInBackground();
			} catch (Exception e) {
			}
		}
	}

}
