/*
 * Posts two actions to the ActionHandler singleton, one that returns a value and one that throws
 * NdException. It then pumps Robolectric's main looper until both callbacks have fired or five
 * seconds have passed. The looper each callback runs on is recorded, so the test can check that
 * execute ran off the main thread and postResponse ran on it.
 */
package com.nd.hairdressing.common.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.nd.hairdressing.common.base.NdException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ActionHandlerTest {

	/** execute runs on a dispatcher; its result, or its exception as postError, comes back on the main thread. */
	@Test
	public void deliversResultAndErrorOnMainThread() throws Exception {
		// AtomicReferences carry the values written on the handler's threads back to the test
		// thread.
		final AtomicReference<Looper> resultLooper = new AtomicReference<Looper>();
		final AtomicReference<String> result = new AtomicReference<String>();
		final AtomicReference<NdException> error = new AtomicReference<NdException>();
		final AtomicReference<Looper> executeLooper = new AtomicReference<Looper>();
		ActionHandler.getInstance().postAction(new Action<String>() {
			@Override
			public String execute() {
				// Looper.myLooper() is null on a thread that has no looper, and the assertNull
				// below relies on that.
				executeLooper.set(Looper.myLooper());
				return "done";
			}

			@Override
			public void postResponse(String response) {
				resultLooper.set(Looper.myLooper());
				result.set(response);
			}
		});
		ActionHandler.getInstance().postAction(new Action<String>() {
			@Override
			public String execute() throws NdException {
				throw new NdException(2003011, "expired");
			}

			@Override
			public void postError(NdException e) {
				error.set(e);
			}
		});

		long end = System.currentTimeMillis() + 5000;
		// Each pass sleeps so the worker can run, then idleMainLooper runs whatever the worker has
		// posted to the main looper. Without that call the postResponse and postError callbacks
		// would never run, and the deadline would be reached.
		while ((result.get() == null || error.get() == null) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("done", result.get());
		assertSame(Looper.getMainLooper(), resultLooper.get());
		// Null here means execute ran on a thread with no looper, so not on the main thread.
		assertNull(executeLooper.get());
		assertEquals(2003011, error.get().getExceptionCode());
		assertEquals("expired", error.get().getExceptionMsg());
	}
}
