/*
 * An immutable pair of coordinates. Both values are set only by the constructor and read through
 * the getters.
 */
package com.seldelia.engine;

/**
 * One polygon point, in degrees.
 */
public class KWLocation {
	private double latitude;
	private double longitude;

	public KWLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
