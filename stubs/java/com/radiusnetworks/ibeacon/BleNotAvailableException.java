// Stand-in for Radius Networks' Android iBeacon library: BleNotAvailableException, thrown when
// the device has no Bluetooth LE.
package com.radiusnetworks.ibeacon;

public class BleNotAvailableException extends RuntimeException {

	public BleNotAvailableException(String message) {
		super(message);
	}
}
