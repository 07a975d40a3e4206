/*
 * Checks that twelve activities, eleven from discovery plus MarkConsumptionActivity from photo,
 * are declared in the manifest. Each must also stay open when built without an intent of its own.
 */
package com.nd.hairdressing.customer.page.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;

import com.nd.hairdressing.customer.page.photo.MarkConsumptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmptyScreensTest {

    @Test
    public void screensWithNoBodyAreRegisteredAndOpen() throws Exception {
        List<Class<? extends Activity>> screens = Arrays.asList(CustomerDetailActivity.class,
                FetchCouponActivity.class, FriendsFootprintActivity.class, MapSearchActivity.class,
                SalonDetailActivity.class, SalonPriceActivity.class, SearchActivity.class,
                SearchResultActivity.class, WorkCommentActivity.class, WorkDetailActivity.class,
                WorkShareActivity.class, MarkConsumptionActivity.class);
        Context app = RuntimeEnvironment.getApplication();
        for (Class<? extends Activity> screen : screens) {
            // Asked before the screen is built, as building registers it; throws when the manifest
            // does not.
            assertEquals(screen.getName(), app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0).name);
            // setup runs the lifecycle through resume, so a screen that finished itself while
            // starting fails here.
            assertFalse(Robolectric.buildActivity(screen).setup().get().isFinishing());
        }
    }
}
