/*
 * Holds two priority queues of actions and the dispatcher threads that drain them. IMMEDIATE
 * actions go to a queue served by one dedicated thread, and all others go to a queue shared by a
 * pool of threads. add stamps each action with this queue and a rising sequence, and records it in
 * a set that cancellation walks; finish removes it. Nothing runs until start has been called.
 */
package com.nd.hairdressing.common.mvc;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ActionQueue {

	public interface ActionFilter {
		boolean apply(Action<?> action);
	}

	public static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

	/**
	 * Holds actions added but not yet finished; add, cancelAll and finish each lock on the set
	 * itself, since dispatcher threads call finish while other threads add or cancel.
	 */
	private final Set<Action<?>> mCurrentActions = new HashSet<Action<?>>();
	private final PriorityBlockingQueue<Action<?>> mNormalQueue = new PriorityBlockingQueue<Action<?>>();
	private final PriorityBlockingQueue<Action<?>> mSuperQueue = new PriorityBlockingQueue<Action<?>>();
	/**
	 * The first number handed out is 1, and later adds get larger numbers, which compareTo uses to
	 * keep first-in order within a priority.
	 */
	private AtomicInteger mSequenceGenerator = new AtomicInteger();
	private ActionDispatcher mSuperDispatchers;
	private ActionDispatcher[] mNormalDispatchers;

	public ActionQueue() {
		this(DEFAULT_NETWORK_THREAD_POOL_SIZE);
	}

	public ActionQueue(int threadPoolSize) {
		mNormalDispatchers = new ActionDispatcher[threadPoolSize];
	}

	public Action<?> add(Action<?> request) {
		request.setActionQueue(this);
		synchronized (mCurrentActions) {
			mCurrentActions.add(request);
		}

		// Must happen before the insert below, because adding to a PriorityBlockingQueue calls
		// compareTo, which reads the sequence.
		request.setSequence(getSequenceNumber());
		request.addMarker("add-to-queue");

		// IMMEDIATE actions never wait for a normal dispatcher; their single dispatcher runs them
		// one after another.
		if (Action.Priority.IMMEDIATE == request.getPriority()) {
			mSuperQueue.add(request);
		} else {
			mNormalQueue.add(request);
		}
		return request;
	}

	/**
	 * Only sets the canceled flag: the dispatcher discards a still-queued action, and a running
	 * one skips delivery after execute.
	 */
	public void cancelAll(final ActionFilter filter) {
		synchronized (mCurrentActions) {
			for (Action<?> request : mCurrentActions) {
				if (filter.apply(request)) {
					request.cancel();
				}
			}
		}
	}

	/**
	 * Tags match by reference (==), so pass the same object given to setTag; an equal but distinct
	 * String does not match. A null tag throws.
	 */
	public void cancelAll(final Object tag) {
		if (tag == null) {
			throw new IllegalArgumentException(
					"Cannot cancelAll with a null tag");
		}
		cancelAll(new ActionFilter() {
			@Override
			public boolean apply(Action<?> request) {
				return request.getTag() == tag;
			}
		});
	}

	void finish(final Action<?> action) {
		synchronized (mCurrentActions) {
			mCurrentActions.remove(action);
		}
	}

	public int getSequenceNumber() {
		return mSequenceGenerator.incrementAndGet();
	}

	/**
	 * Calling stop first makes start repeatable, since old dispatchers are told to quit before new
	 * ones replace them; the default size of 4 starts 5 threads.
	 */
	public void start() {
		stop();

		for (int i = 0; i < mNormalDispatchers.length; i++) {
			ActionDispatcher networkDispatcher = new ActionDispatcher(
					mNormalQueue);
			mNormalDispatchers[i] = networkDispatcher;
			networkDispatcher.start();
		}

		mSuperDispatchers = new ActionDispatcher(mSuperQueue);
		mSuperDispatchers.start();
	}

	/**
	 * Only signals the threads to quit; actions still in the queues stay there.
	 */
	public void stop() {
		for (int i = 0; i < mNormalDispatchers.length; i++) {
			if (mNormalDispatchers[i] != null) {
				mNormalDispatchers[i].quit();
			}
		}

		if (mSuperDispatchers != null) {
			mSuperDispatchers.quit();
		}
	}

}
