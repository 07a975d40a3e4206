/*
 * Receives zone entries, zone exits and detection failures from the engine.
 */
package com.seldelia.engine;

public interface KWEngineAdapter {
	public void onDetectedInZone(KWZone zone);
	public void onDetectedOutZone(KWBase baseEvent);
	public void onDetectedFailure(KWException error);
}
