package com.nd.hairdressing.customer.page.card;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nd.hairdressing.customer.TestServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The card tests' own customer: a new account on the replacement server, made a customer of salons
 * by a settled visit there (a control call), so no test shares cards with another.
 */
final class CardData {
    private static final Random RANDOM = new Random();
    /** The screens a test started; destroyed after it, so none stays on the event bus for the next. */
    private static final List<ActivityController<?>> STARTED = new ArrayList<ActivityController<?>>();

    private CardData() {
    }

    static String newMobile() {
        return String.format("139%08d", RANDOM.nextInt(100000000));
    }

    /** Logs a new account in and settles one visit (service) at each salon given: one card each. */
    static long newCustomer(long[][] salonAndService) throws Exception {
        return customer(newMobile(), salonAndService);
    }

    /** Logs the account in and settles one visit (service) at each salon given. */
    static long customer(String mobile, long[][] salonAndService) throws Exception {
        long uid = TestServer.login(mobile).getuId();
        for (long[] visit : salonAndService) {
            TestServer.control("/_control/settle", new JSONObject("{\"user_id\":" + uid + ",\"salon_id\":" + visit[0]
                    + ",\"service_ids\":[" + visit[1] + "]}"));
        }
        return uid;
    }


    /** The status code the replacement server answers a GET of the url with. */
    static int status(String url) throws Exception {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    /** Starts the screen with the extras given. */
    static <A extends Activity> A start(Class<A> screen, Intent extras) {
        ActivityController<A> c = Robolectric.buildActivity(screen,
                new Intent(extras).setClass(RuntimeEnvironment.getApplication(), screen));
        STARTED.add(c);
        return c.setup().get();
    }

    static void finishAll() {
        for (ActivityController<?> c : STARTED) {
            c.pause().stop().destroy();
        }
        STARTED.clear();
    }

    /** Shows the fragment in a plain FragmentActivity. */
    static <F extends Fragment> F host(F fragment) {
        FragmentActivity activity = start(FragmentActivity.class, new Intent());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }
}
