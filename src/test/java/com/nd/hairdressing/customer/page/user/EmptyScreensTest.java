/*
 * For each of four user-tab activity classes, the test checks the manifest entry, builds the
 * activity through setup and requires that it has not finished itself.
 */
package com.nd.hairdressing.customer.page.user;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmptyScreensTest {

    /** The user tab's screens without content of their own are registered and open. */
    @Test
    public void emptyScreensOpen() throws Exception {
        Class<?>[] screens = {AddTaskActivity.class, UserCollectionActivity.class, UserIntegralActivity.class,
                UserPublishActivity.class};
        for (Class<?> screen : screens) {
            // getActivityInfo throws NameNotFoundException for an activity that is not in the
            // manifest, which fails the test before the build.
            RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
            // asSubclass lets buildActivity accept the class and throws ClassCastException for a
            // non-Activity.
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            assertFalse(activity.isFinishing());
        }
    }
}
