package com.nd.hairdressing.customer.page.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.model.JSCity;
import com.nd.hairdressing.customer.manager.ManagerFactory;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Random;

/**
 * The user-tab tests' own account: a new mobile logged in on the replacement server, living in
 * Fuzhou (as the city picker leaves it), so no test shares a profile or schedules with another.
 */
final class UserData {
    private static final Random RANDOM = new Random();

    private UserData() {
    }

    static long newUser() throws Exception {
        long uid = TestServer.login(String.format("137%08d", RANDOM.nextInt(100000000))).getuId();
        JSCity city = new JSCity();
        city.setCityCode("101230101");
        city.setCityName("福州");
        ManagerFactory.getUserInstance().setCurrentCity(city);
        return uid;
    }


    /** Shows the fragment in a plain FragmentActivity; destroying it ends the fragment's subscriptions. */
    static ActivityController<FragmentActivity> host(Fragment fragment) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        return host;
    }
}
