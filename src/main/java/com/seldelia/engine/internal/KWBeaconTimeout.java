package com.seldelia.engine.internal;

/**
 * Notifies when a beacon's timeout elapses without a reset.
 */
public interface KWBeaconTimeout {
	public void onTimeout(KWBeacon beacon);
}
