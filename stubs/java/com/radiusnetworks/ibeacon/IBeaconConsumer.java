// Stand-in for Radius Networks' Android iBeacon library: IBeaconConsumer, told by IBeaconManager
// once its bind has connected.
package com.radiusnetworks.ibeacon;

public interface IBeaconConsumer {
	void onIBeaconServiceConnect();
}
