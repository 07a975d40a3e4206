// Stand-in for the AMap location SDK's AMapLocationListener: a platform LocationListener that
// also takes AMapLocation fixes from LocationManagerProxy.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
