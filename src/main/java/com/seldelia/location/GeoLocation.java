/*
 * Holds one circular region: an id, an Android Location at the centre, and a radius that
 * KWLocationManager compares with Location.distanceTo, which measures in metres.
 */
package com.seldelia.location;

import android.location.Location;

public class GeoLocation {
	private Location location;
	private double radius;
	private int locationId = -1;

	public GeoLocation(int locationId, double latitude, double longitude, double radius){
		this.locationId = locationId;
		// The provider string is just the coordinates as text; the position comes from the two
		// setters below.
		this.location = new Location(String.format("%f:%f", latitude, longitude));
		this.location.setLatitude(latitude);
		this.location.setLongitude(longitude);
		this.radius = radius;
	}

	public int getLocationId(){
		return this.locationId;
	}

	public Location getLocation(){
		return this.location;
	}

	public double getLatitude(){
		return this.location.getLatitude();
	}
	public double getLongitude(){
		return this.location.getLongitude();
	}
	public double getRadius(){
		return this.radius;
	}
}
