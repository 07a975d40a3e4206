// Stand-in for Radius Networks' Android iBeacon library: RangeNotifier, given the beacons of a
// region seen in each scan cycle.
package com.radiusnetworks.ibeacon;

import java.util.Collection;

public interface RangeNotifier {
	void didRangeBeaconsInRegion(Collection<IBeacon> iBeacons, Region region);
}
