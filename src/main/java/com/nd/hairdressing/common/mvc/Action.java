/*
 * Runs one unit of background work and delivers its outcome through a Handler. A queue assigns a
 * sequence and a queue reference, then a dispatcher thread calls doInBackground. That method posts
 * onPreExecute, an optional early result from onFirstExecute, then postResponse or postError, and
 * finally onPostExecute, all through the same Handler so they arrive in that order. Subclasses
 * supply execute and override the callbacks, and compareTo gives the order inside a priority
 * queue.
 */
package com.nd.hairdressing.common.mvc;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.utils.LogUtil;
import com.nd.hairdressing.customer.utils.DialogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class Action<T> implements Comparable<Action<T>> {
	private Context mCtx;
	private Handler mHandler;
	private Priority mPriority = Priority.NORMAL;
	private Object mTag;
	/**
	 * Set by cancel but read only before work starts and after execute returns, so an execute
	 * already running is not stopped.
	 */
	private boolean mCanceled;
	/**
	 * Boxed so that an unset sequence is null and can be told apart from a real one;
	 * ActionQueue.add sets it.
	 */
	private Integer sequenceNumber;
	private ActionQueue actionQueue;
	private Status mStatus = Status.READY;
	private final LogUtil.MarkerLog mEventLog = new LogUtil.MarkerLog("Action");

	void addMarker(String tag) {
		mEventLog.add(tag, Thread.currentThread().getId());
	}

	public void cancel() {
		mCanceled = true;
	}

	@Override
	public int compareTo(Action<T> other) {
		Action.Priority left = this.getPriority();
		Action.Priority right = other.getPriority();
		return left == right ? this.sequenceNumber - other.sequenceNumber
				: right.ordinal() - left.ordinal();
	}

	/**
	 * Called on a dispatcher thread, and every callback below is posted to mHandler, so setHandler
	 * must be called first; ActionHandler.postAction does this.
	 */
	public void doInBackground() {
		try {
			mStatus = Status.DOING;
			// A cancel before start still runs the finally block, so status becomes DONE and
			// onPostExecute is posted, but onPreExecute never is.
			if (isCanceled()) {
				finish("canceled-at-start");
				return;
			}

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onPreExecute();
				}
			});

			// onFirstExecute runs synchronously on this thread inside the FutureTask, and a
			// non-null value is posted as an early postResponse before execute runs.
			final FutureTask<T> task = new FutureTask<T>(new Callable<T>() {
				@Override
				public T call() throws Exception {
					final T tmpResult = onFirstExecute();
					if (tmpResult != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (tmpResult != null) {
									postResponse(tmpResult);
								}
							}
						});
					}
					return tmpResult;
				}
			});
			task.run();
			// Returns at once because run has already finished; an exception from onFirstExecute
			// is rethrown wrapped in ExecutionException, which skips execute and ends in
			// postError.
			task.get();

			final T obj = execute();

			// A cancel that arrives during execute drops the result: neither postResponse nor
			// postError is posted, though onPostExecute still is.
			if (isCanceled()) {
				finish("canceled-at-delivery");
				return;
			}

			// Unless a subclass overrides acceptNull to return true, a null result is reported as
			// an NdException that wraps a NullPointerException.
			if (!acceptNull() && obj == null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						postError(new NdException(new NullPointerException()));
					}
				});
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						postResponse(obj);
					}
				});
			}
		} catch (final Exception e) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					postError(new NdException(e));
				}
			});
		} finally {
			// Also runs on the canceled returns, so onPostExecute is posted after any response or
			// error.
			mStatus = Status.DONE;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onPostExecute();
				}
			});
		}
	}

	boolean acceptNull() {
		return false;
	}

	abstract public T execute() throws NdException;

	/**
	 * The tag is not used; this only removes the action from its queue's tracked set and does
	 * nothing if no queue was set.
	 */
	void finish(final String tag) {
		if (actionQueue != null) {
			actionQueue.finish(this);
		}
	}

	public Context getContext() {
		return mCtx;
	}

	Handler getHandler() {
		return mHandler;
	}

	public Priority getPriority() {
		return mPriority;
	}

	/**
	 * Throws IllegalStateException until ActionQueue.add has assigned a sequence.
	 */
	int getSequence() {
		if (sequenceNumber == null) {
			throw new IllegalStateException(
					"getSequence called before setSequence");
		}
		return sequenceNumber;
	}

	public Status getStatus() {
		return mStatus;
	}

	public Object getTag() {
		return mTag;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	public T onFirstExecute() {
		return null;
	}

	public void onPostExecute() {

	}

	public void onPreExecute() {

	}

	public void onProgressUpdate(int progress) {

	}

	/**
	 * Runs on the handler thread; it prints the trace and shows a short toast only when a context
	 * was set, and otherwise does nothing.
	 */
	public void postError(NdException ndException) {
		if (mCtx != null) {
			ndException.printStackTrace();
			DialogUtil.showToast(mCtx, ndException.getExceptionMsg(),
					Toast.LENGTH_SHORT);
		}
	}

	public void postResponse(T response) {

	}

	void setActionQueue(ActionQueue actionQueue) {
		this.actionQueue = actionQueue;
	}

	public void setContext(Context ctx) {
		this.mCtx = ctx;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	public Action<T> setPriority(Priority priority) {
		this.mPriority = priority;
		return this;
	}

	void setSequence(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public Action<T> setTag(Object mTag) {
		this.mTag = mTag;
		return this;
	}

	/**
	 * Declaration order matters: compareTo uses ordinal, so later constants run sooner, and
	 * ActionQueue sends IMMEDIATE to its own queue.
	 */
	public enum Priority {
		LOW, NORMAL, HIGH, IMMEDIATE
	}

	public enum Result {
		SUCCESS, FAIL
	}

	public enum Status {
		READY, DOING, DONE
	}
}
