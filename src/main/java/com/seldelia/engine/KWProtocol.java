/*
 * Lists protocols, each with a one-bit flag derived from its position.
 */
package com.seldelia.engine;

public enum KWProtocol {
	Simple, Complex, iBeacon, HybridSimple, HybridComplex, DuoSimple, DuoComplex;
	public final int flag;

	private KWProtocol() {
		// The flag follows declaration order: Simple gives 1, iBeacon gives 1 << 2 = 4, and
		// DuoComplex gives 64, so reordering the constants changes every flag.
		this.flag = 1 << ordinal();
	}
}
