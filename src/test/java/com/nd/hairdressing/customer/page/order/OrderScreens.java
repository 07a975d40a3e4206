package com.nd.hairdressing.customer.page.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hairdressing.customer.TestServer;

import java.util.Random;

import org.robolectric.Robolectric;

/** What the order-tab tests share: a new user, the server's control calls, and steps through the screens. */
final class OrderScreens {
    private OrderScreens() {
    }

    /** Logs in a new account (the server makes the user on first log-in); returns its user id. */
    static long newUser() throws Exception {
        return TestServer.login(String.format("136%08d", new Random().nextInt(100000000))).getuId();
    }


    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }


    /** Follows the click on view id to the screen it starts, and opens that screen. */
    static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks the list row at position (as the list counts it) once the list has loaded. */
    static void pick(ListView list, int position) throws Exception {
        TestServer.waitFor(() -> list.getAdapter().getCount() > position);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }
}
