/*
 * Zone-entry event carrying the zone id and whether that zone differs from the previous one.
 */
package com.seldelia.engine;

public class KWZone extends KWBase {
	private int zoneId = -1;

	private boolean zoneChanged;

	public KWZone(KWMode mode, int zoneId, boolean zoneChanged,
			KWBackgroundStatus bgStatus) {
		super(mode, bgStatus);
		this.zoneChanged = zoneChanged;
		this.zoneId = zoneId;
	}

	public int getZoneId() {
		return zoneId;
	}

	public boolean isZoneChanged() {
		return zoneChanged;
	}

}
