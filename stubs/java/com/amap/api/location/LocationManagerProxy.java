// Stand-in for the AMap location SDK's LocationManagerProxy: hands location requests on to the
// platform's android.location.LocationManager ("lbs" is its network provider, plus GPS when
// enabled), so a location set on the platform reaches the listener as an AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private static LocationManagerProxy sInstance;

	private final LocationManager mManager;
	private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<AMapLocationListener, LocationListener>();
	private boolean mGpsEnable;

	private LocationManagerProxy(Context context) {
		mManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LocationManagerProxy(context);
		}
		return sInstance;
	}

	public void setGpsEnable(boolean enable) {
		mGpsEnable = enable;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener platformListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		mListeners.put(listener, platformListener);
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		boolean lbs = "lbs".equals(provider);
		request(lbs ? LocationManager.NETWORK_PROVIDER : provider, minTime, minDistance, platformListener, looper);
		if (lbs && mGpsEnable) {
			request(LocationManager.GPS_PROVIDER, minTime, minDistance, platformListener, looper);
		}
	}

	private void request(String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
		if (mManager.getAllProviders().contains(provider)) {
			mManager.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener platformListener = mListeners.remove(listener);
		if (platformListener != null) {
			mManager.removeUpdates(platformListener);
		}
	}

	public void destroy() {
		for (LocationListener platformListener : mListeners.values()) {
			mManager.removeUpdates(platformListener);
		}
		mListeners.clear();
		synchronized (LocationManagerProxy.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}
}
