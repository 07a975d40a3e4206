package im.momo.service.pushable.proxy;

import android.os.Handler;
import android.os.Looper;

/**
 * Sends a heartbeat when the connection has been quiet for the rate the proxy set; every frame
 * sent restarts the wait.
 */
public class HeartbeatSender {
	private final PushProxy proxy;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * 0 while stopped.
	 */
	private volatile long intervalMillis = 0;

	private final Runnable beat = new Runnable() {
		@Override
		public void run() {
			proxy.sendHeartBeat();
		}
	};

	public HeartbeatSender(PushProxy proxy) {
		this.proxy = proxy;
	}

	public void setHeartbeat(int seconds) {
		intervalMillis = seconds * 1000L;
		signalActivity();
	}

	public void signalActivity() {
		handler.removeCallbacks(beat);
		if (intervalMillis > 0) {
			handler.postDelayed(beat, intervalMillis);
		}
	}

	public void shutdown() {
		intervalMillis = 0;
		handler.removeCallbacks(beat);
	}
}
