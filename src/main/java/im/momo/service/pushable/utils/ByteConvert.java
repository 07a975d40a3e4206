/*
 * Each reader needs 2 or 4 bytes from the offset on; shorter arrays throw.
 */
package im.momo.service.pushable.utils;

/**
 * Big-endian (network order) numbers, as SMSP frames carry them.
 */
public class ByteConvert {
	public static short bytesToShort(byte[] b, int offset) {
		// Masking with 0xff stops sign extension, so bytes 0x01 0x02 give 258.
		return (short) (((b[offset] & 0xff) << 8) | (b[offset + 1] & 0xff));
	}

	public static int bytesToInt(byte[] b, int offset) {
		return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16)
				| ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
	}

	public static byte[] shortToBytes(short s) {
		// Keeps the low 16 bits, high byte first: 258 gives 0x01 0x02.
		return new byte[] { (byte) (s >> 8), (byte) s };
	}

	public static byte[] intToBytes(int i) {
		return new byte[] { (byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i };
	}
}
