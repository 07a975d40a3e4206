package com.nd.hairdressing.customer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nd.hairdressing.customer.dao.net.model.JSLogin;
import com.nd.hairdressing.customer.dao.net.model.LoginParam;
import com.nd.hairdressing.customer.manager.IUserManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;

import java.io.IOException;
import java.util.concurrent.Callable;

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

    /** Runs the main looper until the condition holds, while the app's actions work on other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
