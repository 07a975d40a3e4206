// Stand-in for the AMap location SDK's AMapLocation: a platform Location as the proxy hands it on.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
