/*
 * Checks ViewInject.injectView with a View as the source and with an Activity as the source. In
 * each case the Holder's annotated private field must end up as the same instance that
 * findViewById returns.
 */
package com.nd.hairdressing.common.tools;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nd.hairdressing.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewInjectTest {

	/**
	 * Non-static inner class with a private field, so injection must reach private fields of an
	 * instance that also holds a reference to the outer test.
	 */
	private class Holder {
		@ViewComponent(R.id.iv_splash)
		private ImageView splash;
	}

	/** Private fields of an inner holder class are filled, from an inflated view and from an activity. */
	@Test
	public void fillsHolderFromViewAndFromActivity() {
		// Inflated with a null parent, the root is detached, so the lookup works on the inflated
		// tree alone.
		View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.activity_splash, null);
		Holder holder = new Holder();
		ViewInject.injectView(holder, root);
		assertNotNull(holder.splash);
		assertSame(root.findViewById(R.id.iv_splash), holder.splash);

		// setup takes the activity through create, start and resume before setContentView replaces
		// its content with the splash layout.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.activity_splash);
		Holder pageHolder = new Holder();
		ViewInject.injectView(pageHolder, activity);
		assertNotNull(pageHolder.splash);
		assertSame(activity.findViewById(R.id.iv_splash), pageHolder.splash);
	}
}
