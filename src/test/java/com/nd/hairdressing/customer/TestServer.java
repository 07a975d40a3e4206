package com.nd.hairdressing.customer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.customer.dao.net.model.JSLogin;
import com.nd.hairdressing.customer.dao.net.model.LoginParam;
import com.nd.hairdressing.customer.manager.IUserManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Tests' access to the replacement server (stubs/server), started once per sandbox on free ports that
 * the Constants settings are pointed at, and the waits that the app's background actions need.
 */
public final class TestServer {
    private static StubServer sServer;

    private TestServer() {
    }

    public static synchronized StubServer start() {
        if (sServer == null) {
            try {
                sServer = StubServer.start(0, 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Constants.SERVER_URL = "http://" + Constants.HOST + ":" + sServer.httpPort();
            Constants.WEB_HOST = Constants.SERVER_URL;
            Constants.CARD_WEB_HOST = Constants.WEB_HOST + "/backend/cwebapp/%s/view/%s";
            Constants.CHAT_API_URL = Constants.SERVER_URL;
            Constants.SONIC_API_URL = Constants.SERVER_URL;
            Constants.FILTER_PORT = sServer.httpPort();
            Constants.PUSH_PORT = sServer.pushPort();
        }
        return sServer;
    }

    /** Logs the account in as FillCodeActivity does: the SMS code the server sent, then /user/login. */
    public static JSLogin login(String account) throws Exception {
        StubServer server = start();
        IUserManager manager = ManagerFactory.getUserInstance();
        manager.getCode(account);
        LoginParam param = new LoginParam();
        param.setAccount(account);
        param.setPassword(server.lastSmsCode(account));
        param.setDeviceId("test-device");
        JSLogin login = manager.doLogin(param);
        manager.saveOAuthInfo(login.getuId(), "", login.getNickname(), login.getAvatar(), login.getSex(),
                login.getAccessToken(), login.getTokenType(), login.getExpiresIn(), login.getScope(), true);
        return login;
    }

    /** Posts to a control call of the replacement server (StubServer's head comment) and returns its answer. */
    public static JSONObject control(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVER_URL + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return new JSONObject(out.toString("UTF-8"));
    }

    /** The text of the app's latest toast (DialogUtil.showToast puts it in its own view); null if none. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvContent)).getText().toString();
    }

    /** Runs the main looper until the condition holds, while the app's actions work on other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 20 s");
            }
            Thread.sleep(20);
        }
    }
}
