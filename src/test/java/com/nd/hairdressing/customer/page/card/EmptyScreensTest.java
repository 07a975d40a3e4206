/*
 * Checks that four card-area activities are declared in the manifest and stay open after
 * CardData.start builds each one with an empty intent. It also checks that CardData.host attaches
 * a ShopShowFragment, and tearDown has CardData.finishAll close whatever the test started.
 */
package com.nd.hairdressing.customer.page.card;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmptyScreensTest {

    @After
    public void tearDown() {
        CardData.finishAll();
    }

    /** The card area's screens without content of their own are registered and open. */
    @Test
    public void emptyScreensOpen() throws Exception {
        List<Class<? extends Activity>> screens = Arrays.asList(ConsumptionRecordsActivity.class,
                HairStylistWorksActivity.class, RechargeLevelActivity.class, IntegralMallExchangeActivity.class);
        for (Class<? extends Activity> screen : screens) {
            // getActivityInfo throws for an activity the manifest lacks, so reaching the next line
            // is the check and its result is not needed.
            RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
            assertFalse(CardData.start(screen, new Intent()).isFinishing());
        }
        assertTrue(CardData.host(new ShopShowFragment()).isAdded());
    }
}
