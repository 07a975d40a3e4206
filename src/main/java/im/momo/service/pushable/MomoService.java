package im.momo.service.pushable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.nd.hairdressing.customer.Constants;

import im.momo.service.pushable.proxy.PushProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the push proxy and its connection to the push server of the app's settings. Once the
 * connection is tried it broadcasts ACTION_SERVICE_START, so chat services register and subscribe
 * again; a message sent for a user with no subscription broadcasts ACTION_NO_CALLBACK.
 */
public class MomoService extends Service {
	private static final String TAG = "MomoService";

	public static final String ACTION_SERVICE_START = "im.momo.pushable.service.ACTION_SERVICE_START";
	public static final String ACTION_NO_CALLBACK = "com.nd.hairdressing.MSG_NO_CALLBACK";

	private static volatile MomoService sSingleton = null;

	private PushProxy proxy;

	public static MomoService singleton() {
		return sSingleton;
	}

	public PushProxy getProxy() {
		return proxy;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Made on the main thread: the proxy's handler needs its looper.
		proxy = new PushProxy();
		proxy.setNoCallbakListener(new PushProxy.OnNoCallbackListener() {
			@Override
			public void onNoCallback() {
				sendBroadcast(new Intent(ACTION_NO_CALLBACK));
			}
		});
		sSingleton = this;
		final JSONObject auth = new JSONObject();
		try {
			auth.put("platform", "android");
			auth.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "connect: " + proxy.openSocket(Constants.PUSH_HOST, Constants.PUSH_PORT, auth));
				sendBroadcast(new Intent(ACTION_SERVICE_START));
			}
		}).start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		sSingleton = null;
		proxy.closeSocket();
		super.onDestroy();
	}
}
