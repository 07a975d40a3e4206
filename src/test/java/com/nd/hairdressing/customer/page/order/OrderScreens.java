package com.nd.hairdressing.customer.page.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hairdressing.customer.Constants;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** What the order-tab tests share: a new user, the server's control calls, and steps through the screens. */
final class OrderScreens {
    private OrderScreens() {
    }

    /** Logs in a new account (the server makes the user on first log-in); returns its user id. */
    static long newUser() throws Exception {
        return TestServer.login(String.format("136%08d", new Random().nextInt(100000000))).getuId();
    }

    /** A control call of the replacement server (stubs/server: StubServer's head comment). */
    static JSONObject control(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVER_URL + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return new JSONObject(out.toString("UTF-8"));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the last toast (DialogUtil.showToast's own view). */
    static String toast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.tvContent);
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
