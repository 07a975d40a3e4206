package com.seldelia.engine;

/**
 * The detection technique that produced an event.
 */
public enum KWMode {
	Undetermined, GeoLocation, Sonic, iBeacon;
}
