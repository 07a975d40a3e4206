// Stand-in for Radius Networks' Android iBeacon library: IBeacon, one beacon read from a
// Bluetooth LE advertisement (Apple manufacturer data 0x02 0x15, proximity UUID, major, minor,
// tx power) with the RSSI it was received at.
package com.radiusnetworks.ibeacon;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

public class IBeacon {

	private static final int APPLE_COMPANY_ID = 0x004C;

	private final String proximityUuid;
	private final int major;
	private final int minor;
	private final int rssi;

	private IBeacon(String proximityUuid, int major, int minor, int rssi) {
		this.proximityUuid = proximityUuid;
		this.major = major;
		this.minor = minor;
		this.rssi = rssi;
	}

	/**
	 * Returns null when the advertisement is not an iBeacon.
	 */
	static IBeacon fromScanResult(ScanResult result) {
		ScanRecord record = result.getScanRecord();
		byte[] d = record == null ? null : record.getManufacturerSpecificData(APPLE_COMPANY_ID);
		if (d == null || d.length < 23 || d[0] != 0x02 || d[1] != 0x15) {
			return null;
		}
		StringBuilder uuid = new StringBuilder();
		for (int i = 2; i < 18; i++) {
			if (i == 6 || i == 8 || i == 10 || i == 12) {
				uuid.append('-');
			}
			uuid.append(String.format("%02x", d[i] & 0xFF));
		}
		return new IBeacon(uuid.toString(), (d[18] & 0xFF) << 8 | (d[19] & 0xFF),
				(d[20] & 0xFF) << 8 | (d[21] & 0xFF), result.getRssi());
	}

	public String getProximityUuid() {
		return proximityUuid;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getRssi() {
		return rssi;
	}
}
