/*
 * Identifies a beacon by uuid, major and minor, with an optional one-shot timeout. When timeout is
 * positive, a dedicated Timer thread calls the callback once after that many ms. resetTimeout
 * restarts the countdown, for example each time the beacon is seen again, and removeTimer stops
 * it.
 */
package com.seldelia.engine.internal;

import java.util.Timer;
import java.util.TimerTask;

public class KWBeacon {
	/**
	 * Milliseconds until the timeout fires; zero or a negative value disables the timer entirely.
	 */
	private long timeout = 0;
	private Timer timer;
	private KWBeaconTimeout timeoutCallback;

	private String uuid;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	private int major;
	private int minor;

	public KWBeacon(String uuid, int major, int minor, long timeout,
			KWBeaconTimeout timeoutCallback) {
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
		this.timeout = timeout;
		this.timeoutCallback = timeoutCallback;
		if (timeout > 0) {
			timer = new Timer();
			// The callback runs on the Timer's own thread, not the caller's, and it fires only
			// once unless resetTimeout is called.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (KWBeacon.this.timeoutCallback != null) {
						KWBeacon.this.timeoutCallback.onTimeout(KWBeacon.this);
					}
				}
			}, this.timeout);
		}
	}

	public void resetTimeout() {
		// Cancelling first ensures that at most one pending timeout exists per beacon.
		removeTimer();
		if (timeout > 0) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (timeoutCallback != null) {
						timeoutCallback.onTimeout(KWBeacon.this);
					}
				}
			}, timeout);
		}
	}

	public void removeTimer() {
		if (timer != null) {
			timer.cancel();
			// cancel ends the Timer thread; setting the field to null lets resetTimeout create a
			// fresh Timer.
			timer.purge();
			timer = null;
		}
	}

	/**
	 * Equality by minor, major and uuid; a null argument throws NullPointerException, and a null
	 * uuid on either side yields false.
	 */
	public boolean compare(KWBeacon beacon) {
		return beacon.getMinor() == this.getMinor()
				&& beacon.getMajor() == this.getMajor()
				&& beacon.getUuid() != null
				&& beacon.getUuid().equals(this.uuid);
	}

}
