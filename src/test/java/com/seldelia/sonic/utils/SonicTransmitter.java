package com.seldelia.sonic.utils;

import com.seldelia.sonic.complex.VALUE;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Test side of the ultrasonic shop code: what a shop's transmitter plays. The code (shop id and
 * Hong Kong time, with checksum) is XXTEA-encrypted with XXTEA's key, cut into 16 nibbles, each
 * sent as one of the tones 1..17 (never the tone before it), framed by tone 0.
 */
public class SonicTransmitter {

	/** The 16 tone indices for shop at time t, its seconds chosen so that no neighbours share a tone. */
	public static int[] codes(int shop, Calendar t) {
		for (int s = 0; s < 60; s++) {
			t.set(Calendar.SECOND, s);
			int[] codes = codes0(shop, t);
			if (codes != null) {
				return codes;
			}
		}
		throw new IllegalStateException();
	}

	private static int[] codes0(int shop, Calendar t) {
		int year = t.get(Calendar.YEAR) - 1970, month = t.get(Calendar.MONTH) + 1, day = t.get(Calendar.DAY_OF_MONTH);
		int hour = t.get(Calendar.HOUR_OF_DAY), minute = t.get(Calendar.MINUTE), second = t.get(Calendar.SECOND);
		int sum = (shop + day + month + year + hour + minute + second) % 63;
		int[] v = { shop << 8 | month << 3 | (year >> 4 & 7),
				(year & 15) << 28 | day << 23 | hour << 18 | minute << 12 | second << 6 | sum };
		encrypt(v);
		int[] codes = new int[16];
		int prev = 0;
		for (int i = 0; i < 16; i++) {
			int nibble = v[i / 8] >>> (28 - 4 * (i % 8)) & 15;
			codes[i] = (i == 0 || nibble < prev) ? nibble + 1 : nibble + 2;
			if (i > 0 && codes[i] == codes[i - 1]) {
				return null;
			}
			prev = nibble;
		}
		return codes;
	}

	/** Microphone input: silence, each message framed by tone 0, every tone held for two reads, silence. */
	public static ShadowAudioRecord.AudioRecordSource microphone(int[]... messages) {
		final List<Integer> tones = new ArrayList<Integer>();
		for (int[] message : messages) {
			tones.add(0);
			for (int code : message) {
				tones.add(code);
			}
		}
		tones.add(0);
		return new ShadowAudioRecord.AudioRecordSource() {
			int reads = 0;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
				int k = reads++ / 2 - 2;
				int f = k >= 0 && k < tones.size() ? VALUE.FREQ_SEQ[tones.get(k)] : 0;
				for (int i = 0; i < size; i++) {
					data[offset + i] = (short) (f == 0 ? 0 : 8000 * Math.sin(2 * Math.PI * f * i / VALUE.SAMPLING_RATE));
				}
				try {
					Thread.sleep(size * 1000L / VALUE.SAMPLING_RATE); // real-time pace
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		};
	}

	private static void encrypt(int[] v) {
		int n = v.length, rounds = 6 + 52 / n, sum = 0, z = v[n - 1], y;
		while (rounds-- > 0) {
			sum += XXTEA.DELTA;
			int e = (sum >>> 2) & 3, p;
			for (p = 0; p < n - 1; p++) {
				y = v[p + 1];
				z = v[p] += XXTEA.mx(sum, y, z, p, e);
			}
			y = v[0];
			z = v[n - 1] += XXTEA.mx(sum, y, z, p, e);
		}
	}
}
