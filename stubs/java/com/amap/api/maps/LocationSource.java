// Stand-in for the AMap maps SDK's LocationSource: the interface a map calls to start and stop
// the location feed of its my-location layer.
package com.amap.api.maps;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
	}
}
