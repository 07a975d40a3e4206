// Stand-in for Radius Networks' Android iBeacon library: Region, a beacon filter by proximity
// UUID, major and minor (null matches any).
package com.radiusnetworks.ibeacon;

public class Region {

	private final String uniqueId;
	private final String proximityUuid;
	private final Integer major;
	private final Integer minor;

	public Region(String uniqueId, String proximityUuid, Integer major, Integer minor) {
		this.uniqueId = uniqueId;
		this.proximityUuid = proximityUuid;
		this.major = major;
		this.minor = minor;
	}

	/**
	 * UUIDs are compared by their hex digits alone, ignoring case and dashes.
	 */
	boolean matches(IBeacon beacon) {
		return (proximityUuid == null || hex(proximityUuid).equals(hex(beacon.getProximityUuid())))
				&& (major == null || major == beacon.getMajor())
				&& (minor == null || minor == beacon.getMinor());
	}

	private static String hex(String uuid) {
		return uuid.replace("-", "").toLowerCase();
	}
}
