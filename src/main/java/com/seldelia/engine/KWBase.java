/*
 * Base event carrying a mode and a background status; KWZone and KWException extend it, and the
 * no-argument constructor leaves both fields null.
 */
package com.seldelia.engine;

public class KWBase {
	private KWMode mode;
	private KWBackgroundStatus backgroundStatus;
	
	public KWMode getMode() {
		return mode;
	}

	public KWBackgroundStatus getBackgroundStatus() {
		return backgroundStatus;
	}

	public KWBase(KWMode mode, KWBackgroundStatus backgroundStatus) {
		this();
		this.mode = mode;
		this.backgroundStatus = backgroundStatus;
	}

	public KWBase() {
	}

}
