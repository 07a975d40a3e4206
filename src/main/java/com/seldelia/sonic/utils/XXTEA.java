package com.seldelia.sonic.utils;

/**
 * XXTEA (corrected block TEA) over 32-bit words with the fixed 128-bit key the ultrasonic codes
 * are sent in. The transmitter encrypts with the same key.
 */
public class XXTEA {
	static final int DELTA = 0x9E3779B9;

	static final int[] KEY = { 0x4B57534F, 0x4E494321, 0x53454C44, 0x454C4941 };

	/**
	 * Decrypts v in place; fewer than two words are left as they are.
	 */
	public static void decrypt(int[] v) {
		int n = v.length;
		if (n < 2) {
			return;
		}
		int rounds = 6 + 52 / n;
		int sum = rounds * DELTA;
		int y = v[0];
		int z;
		while (rounds-- > 0) {
			int e = (sum >>> 2) & 3;
			int p;
			for (p = n - 1; p > 0; p--) {
				z = v[p - 1];
				y = v[p] -= mx(sum, y, z, p, e);
			}
			z = v[n - 1];
			y = v[0] -= mx(sum, y, z, p, e);
			sum -= DELTA;
		}
	}

	static int mx(int sum, int y, int z, int p, int e) {
		return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (KEY[(p & 3) ^ e] ^ z));
	}
}
