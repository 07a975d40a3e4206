package com.nd.hairdressing.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.customer.dao.im.ChatAppProviderHair;
import com.nd.hairdressing.customer.dao.im.ChatServiceHair;
import com.nd.hairdressing.customer.dao.net.model.JSLogin;
import com.nd.hairdressing.customer.dao.net.model.LoginParam;
import com.nd.hairdressing.customer.manager.IUserManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.MainActivity;

import im.momo.service.pushable.MomoService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Tests' access to the replacement server (stubs/server), started once per sandbox on free ports that
 * the Constants settings are pointed at, the app's push start-up as after log-in, and the waits that
 * the app's background actions need.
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

    /**
     * MainActivity as after log-in, on a Wi-Fi network as a device has (Robolectric's default one has no
     * type name, which the chat service reads as offline), with the manifest's chat history provider and
     * the chat and push services MainActivity starts, which Robolectric doesn't install or run by itself.
     * The chat service comes first; the caller destroys both.
     */
    public static List<ServiceController<? extends Service>> startPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        Robolectric.setupContentProvider(ChatAppProviderHair.class);
        Robolectric.buildActivity(MainActivity.class).create();
        List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
        services.add(Robolectric.buildService(ChatServiceHair.class, nextStarted(false, ChatServiceHair.class)).create().startCommand(0, 1));
        services.add(Robolectric.buildService(MomoService.class, nextStarted(false, MomoService.class)).create());
        return services;
    }

    /** The next activity (or service) of that class that the app starts, waited for. */
    public static Intent nextStarted(boolean activity, Class<?> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = { null };
        waitFor(() -> {
            Intent i;
            while (found[0] == null && (i = activity ? shadowOf(app).getNextStartedActivity() : shadowOf(app).getNextStartedService()) != null) {
                found[0] = i.getComponent().getClassName().equals(type.getName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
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
