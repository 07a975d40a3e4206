package im.momo.service.pushable.helpers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import im.momo.service.pushable.MomoService;
import im.momo.service.pushable.proxy.PushProxy;

import org.json.JSONArray;

/**
 * A client's way to the push service's proxy, for one appkey. While the service is not running
 * the calls are dropped; the service's start broadcast tells clients to make them again.
 */
public class PushServiceBinder {
	private static final String TAG = "PushServiceBinder";

	private static final PushServiceBinder sInstance = new PushServiceBinder();

	private String appkey;

	private PushServiceBinder() {
	}

	/**
	 * Starts the push service if it is not running and keeps the appkey callbacks register under.
	 */
	public static PushServiceBinder prepare(Context context, String appkey) {
		sInstance.appkey = appkey;
		if (MomoService.singleton() == null) {
			context.startService(new Intent(context, MomoService.class));
		}
		return sInstance;
	}

	public static PushServiceBinder instance() {
		return sInstance;
	}

	private PushProxy proxy() {
		MomoService service = MomoService.singleton();
		if (service == null) {
			Log.w(TAG, "push service not running");
			return null;
		}
		return service.getProxy();
	}

	public void registerCallback(IPushServiceCallback callback) {
		PushProxy proxy = proxy();
		if (proxy != null) {
			proxy.registerCallback(callback, appkey);
		}
	}

	public void unregisterCallback(IPushServiceCallback callback) {
		PushProxy proxy = proxy();
		if (proxy != null) {
			proxy.unregisterCallback(callback, appkey);
		}
	}

	public void subscribe(JSONArray appkeyTokens) {
		PushProxy proxy = proxy();
		if (proxy != null) {
			proxy.subscribe(appkeyTokens);
		}
	}

	public void unsubscribe(JSONArray appkeyTokens) {
		PushProxy proxy = proxy();
		if (proxy != null) {
			proxy.unsubscribe(appkeyTokens);
		}
	}

	public void sendMessage(String appkey, String token, String header, String receivers, byte[] message) {
		PushProxy proxy = proxy();
		if (proxy != null) {
			proxy.sendMessage(appkey, token, header, receivers, message);
		}
	}
}
