/*
 * Lists error kinds, each with a distinct bit-flag code. AllDevicesNotPermitted is 0x1C, which is
 * 0x04 | 0x08 | 0x10, the sum of the three permission flags.
 */
package com.seldelia.engine;

public enum KWError {
	NotSupport(1),
	BluetoothOff(2),
	BluetoothNotPermitted(4),
	LocationNotPermitted(8),
	MicrophoneNotPermitted(0x10),
	AllDevicesNotPermitted(0x1C),
	Timeout(0x20),
	TimeNotSync(0x40),
	UnknownZoneID(0x80),
	AuthenticationFailed(0x100),
	InvalidParameters(0x200);

	private final int code;

	private KWError(int code){
		this.code = code;
	}

	/**
	 * Matches the code exactly and does not test bit membership, so
	 * AllDevicesNotPermitted.equalsName(0x1C) is true, while LocationNotPermitted.equalsName(0x1C)
	 * is false.
	 */
	public boolean equalsName(int code){
		return this.code == code;
	}
}
