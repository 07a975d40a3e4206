/*
 * Lists the error kinds that the iBeacon detector reports to its callback.
 */
package com.seldelia.ibeacon;

public enum IBErrorCode {

	UNKNOWN, BLE_NOT_SUPPORTED, BLE_NOT_FOUND, BLUETOOTH_POWER_OFF, BLUETOOTH_POWER_ON, RANGING_NOT_START;
}
