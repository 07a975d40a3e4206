/*
 * Tests the shake flow for a fresh user. Push services are started and a shadow accelerometer is
 * registered. The beacon for salon 101 is reported, and the test waits for the pushed notice's
 * dialog and opens the shake screen from it. One strong sensor event must reveal the prize, and
 * fetching it must add a card of that kind to the user's usable cards for brand 1.
 */
package com.nd.hairdressing.customer.page.order;

import static com.nd.hairdressing.customer.page.order.OrderScreens.newUser;
import static com.nd.hairdressing.customer.page.order.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.model.JSEnableCard;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.DialogActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A new user walks into salon 101: the pushed shake notice opens the shake, and a shake wins the prize. */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {
    /**
     * Controllers for the push services this test starts, kept so they can be destroyed after each
     * test.
     */
    private List<ServiceController<? extends Service>> mServices = new ArrayList<ServiceController<? extends Service>>();

    @After
    public void stopServices() {
        // Destroying each service stops it, so nothing pushed here reaches the next test.
        for (ServiceController<?> service : mServices) {
            service.destroy();
        }
    }

    @Test
    public void shakeWinsThePrizeAndFetchesIt() throws Exception {
        newUser();
        // Replaces the empty list, so the services destroyed afterwards are the ones started here.
        mServices = TestServer.startPush();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = SensorBuilder.newBuilder().setType(Sensor.TYPE_ACCELEROMETER).build();
        // The shake screen needs an accelerometer to listen to, and the shadow sensor manager has
        // none until one is added.
        shadowOf(sensors).addSensor(accelerometer);
        // the sounds play as a device plays any clip (Robolectric's player needs to be told it can)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));

        // the salon's beacon (1, salon 101) seen: the server opens a shake and pushes its notice
        ManagerFactory.getUserInstance().notifyComeOrLeave(1, 2);
        // The pushed notice starts a dialog activity; the test takes that start from the test
        // server and builds the dialog from its intent.
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, TestServer.nextStarted(true, DialogActivity.class)).setup().get();
        dialog.findViewById(R.id.btn_sure).performClick();
        // Confirming the dialog starts the shake screen, which is built from the intent the dialog
        // sent.
        ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class, shadowOf(dialog).getNextStartedActivity()).setup().get();

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] { 2f, 18f, 9.8f }).setTimestamp(1).build());
        TestServer.waitFor(() -> shake.findViewById(R.id.flayout_prize_hint).getVisibility() == View.VISIBLE);
        // The prize is decided by the server, so the text is read only once the hint is shown.
        assertEquals("护理8折券", text(shake, R.id.tv_prize));

        shake.findViewById(R.id.btn_shake_sure).performClick();
        TestServer.waitFor(shake::isFinishing);
        // Finds the user's customer record at salon 101, whose id the cards query needs.
        long customer = ManagerFactory.getOrderInstance().getCoustomerInfo(101).getId();
        boolean fetched = false;
        for (JSEnableCard card : ManagerFactory.getOrderInstance().getEnableCards(1, customer).getData()) {
            // OR-ing keeps fetched true once any card of the prize's kind has been found.
            fetched |= "护理8折券".equals(card.getKind().getName());
        }
        assertTrue(fetched);
    }
}
