/*
 * Receives detected devices by major id with their RSSI, plus error codes.
 */
package com.seldelia.ibeacon;

public interface IBeaconCallback {

	public void onError(IBErrorCode errCode);

	public void onDeviceDiscovery(int deviceID, int rssi);
}
