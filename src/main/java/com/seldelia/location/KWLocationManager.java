/*
 * A single shared listener takes network-provider location updates and reports region entry and
 * exit to one KWRegionAdatper. start registers it, each fix runs regionCheck, and stop removes it.
 * When disabled, start reports onEnter(-1) at once and never locates. Callers fill the region
 * collections through the getters, which return the live list and map. If any polygon exists,
 * circles are ignored.
 */
package com.seldelia.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.seldelia.debug.Log;
import com.seldelia.engine.KWLocation;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class KWLocationManager implements LocationListener{
	public final static String Version = "1.0.0";
	private final static String TAG = KWLocationManager.class.getName();
	private static KWLocationManager mgr = null;
	private Context mContext = null;
	private LocationManager locationManager = null;
	private KWRegionAdatper adapter = null;
	private boolean isLocating = false;
	private boolean locationMatched = false;
	private boolean enabled = false;
	private ArrayList<GeoLocation> userDefinedGeoLocations = new ArrayList<GeoLocation>();
	private HashMap<Integer, ArrayList<KWLocation>> userDefinedGeoLocationsPolygons = new HashMap<Integer, ArrayList<KWLocation>>();

	private KWLocationManager(Context context){
		mContext = context;
	}

	public boolean isLocationMatched(){
		return locationMatched;
	}

	public boolean isEnabled(){
		return enabled;
	}
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}

	public ArrayList<GeoLocation> getUserDefinedGeoLocations(){
		return userDefinedGeoLocations;
	}
	public HashMap<Integer, ArrayList<KWLocation>> getUserDefinedGeoLocationsPolygons(){
		return userDefinedGeoLocationsPolygons;
	}

	/**
	 * The first call creates the instance. Later calls keep it but swap in the given context, so
	 * the latest caller's context is the one used by getSystemService.
	 */
	public static KWLocationManager getSharedLocationMgr(Context context){
		if (mgr == null)
			mgr = new KWLocationManager(context);
		else
			mgr.mContext = context;
		return mgr;
	}

	public void start(KWRegionAdatper adapter){
		// isLocating blocks a second registration. It is set even when disabled, so start does
		// nothing more until stop.
		if (isLocating==false){
			isLocating = true;
			this.adapter = adapter;
			if (isEnabled() == false){
				if (adapter != null)
					adapter.onEnter(-1);
				return;
			}

			locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			// A minimum time and distance of 0 ask for every update the provider produces.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, this);
		}
	}

	public void stop(){
		isLocating = false;
		adapter = null;
		if (locationManager != null)
			locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		regionCheck(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Each matching polygon, or each circle whose centre is nearer than its radius, calls onEnter
	 * with its id, so overlapping regions can fire several times. onExit follows at the end of
	 * every check, whether or not anything matched.
	 */
	void regionCheck(Location newLocation){
		if (userDefinedGeoLocationsPolygons.size()>0){
	        for (Integer key : userDefinedGeoLocationsPolygons.keySet()) {
	        	if (GeoCoordinate.isInsidePolygon(newLocation.getLatitude(), newLocation.getLongitude(), userDefinedGeoLocationsPolygons.get(key))){
	        		Log.d(TAG, "Location Matched");
	        		onInZone(key);
	        	}
	        }
		}
		else if (userDefinedGeoLocations.size()>0){
			for ( GeoLocation location : userDefinedGeoLocations) {
				float currentRadius = newLocation.distanceTo(location.getLocation());
				if (currentRadius<location.getRadius())
					onInZone(location.getLocationId());
			}
		}
		onOutZone();
	}

	private void onInZone(int locatioId){
		if (adapter!=null)
			adapter.onEnter(locatioId);
	}

	private void onOutZone(){
		if (adapter!=null)
			adapter.onExit();
	}
}
