/*
 * Turns 16 received channel values into a timestamped indoor code. decrypt packs them into two
 * 32-bit words, decrypts them with XXTEA and unpacks bit fields into the public fields. It then
 * validates them by checksum, calendar ranges and nearness to the current hour. The static helpers
 * are big-endian hex and byte/int converters.
 */
package com.seldelia.sonic.complex;

import android.text.format.Time;

import com.seldelia.sonic.utils.XXTEA;

public class FrequencyDecoder {

	public static final int DECODE_OK = 0;
	public static final int DECODE_FAIL = -1;
	public static final int DECODE_OUTOFSYNC = -2;

	public int indoorCode;
	public int monthCode;
	public int yearCode;
	public int dayCode;
	public int hourCode;
	public int minuteCode;
	public int secondCode;
	public int checksumCode;
	public byte[] encryptedValue;
	public int[] encryptedValueInt;
	public byte[] decryptedValue;

	public int[] rawCodeInt = new int[2];
	byte[]	key;

	public int[] encryptedFreq = new int[17];
	public byte[] encryptedFreqCode = new byte[16];

	FrequencyDecoder() {
	}

	public void codeToFreq(byte id)
	{
	}

	public static String byte2HexString(byte[] b) {
		char[] hs = new char[16];
		hs[0] = '0';
		hs[1] = '1';
		hs[2] = '2';
		hs[3] = '3';
		hs[4] = '4';
		hs[5] = '5';
		hs[6] = '6';
		hs[7] = '7';
		hs[8] = '8';
		hs[9] = '9';
		hs[10] = 'A';
		hs[11] = 'B';
		hs[12] = 'C';
		hs[13] = 'D';
		hs[14] = 'E';
		hs[15] = 'F';
		char[] newChar = new char[b.length * 2];
		for (int i=0; i<b.length; i++) {
			newChar[i * 2] = hs[(b[i] & 0xF0) >> 4];
			newChar[i * 2 + 1] = hs[b[i] & 0xF];

		}
		return new String(newChar);
	}

	public static byte[] hexString2ByteArray(String s) {
		if ((s.length() % 2) != 0) {
			throw new IllegalArgumentException("error");
		}
		char[] s2 = s.toCharArray();
		byte[] b = new byte[s2.length / 2];
		for (int i = 0; i < b.length; i++) {
			int a = Character.digit(s2[i*2], 16) << 4;
			int b2 = Character.digit(s2[i*2+1], 16);
			b[i] = (byte) (a | b2);
		}
		return b;
	}

	/**
	 * Packs four bytes per int, big-endian, with masks that drop sign extension. For example, 5
	 * bytes give 2 ints, and the fifth byte sits in the top 8 bits of the second.
	 */
	public static int[] byteArraryToIntArray(byte[] info) {
		int[] x = new int[(int) Math.ceil(info.length/4.0)];
		for (int i = 0; i < info.length; i++) {
			switch (i % 4) {
			case 0:
				x[i / 4] += info[i] << 24 & 0xFF000000;
				break;
			case 1:
				x[i / 4] += info[i] << 16 & 0x00FF0000;
				break;
			case 2:
				x[i / 4] += info[i] << 8 & 0x0000FF00;
				break;
			case 3:
				x[i / 4] += info[i] & 0x000000FF;
			}
		}
		return x;
	}

	public static byte[] intArrayToByteArray(int[] info) {
		byte[] x = new byte[info.length * 4];
		for (int i = 0; i < info.length; i++) {
			x[i * 4] = (byte) (info[i] >> 24 & 0xFF);
			x[i * 4 + 1] = (byte) (info[i] >> 16 & 0xFF);
			x[i * 4 + 2] = (byte) (info[i] >> 8 & 0xFF);
			x[i * 4 + 3] = (byte) (info[i] & 0xFF);

		}
		return x;
	}

	private int[] codeInput = new int[2];

	public int decrypt(int[] codeReceived) {
		int moveIndex = 0;
		int target = 0;

		// Each value is lowered by 1, and by 1 more if still above the previous adjusted value.
		// For example, raw 3 then 5 give 2 then 3.
		int [] packet = new int[16];
		for (int i = 0; i < 16; i++) {
			packet[i] = codeReceived[i];
			packet[i] -= 1;
			if (i > 0)
				if (packet[i] > packet[i - 1])
					packet[i] -= 1;
		}

		int TransmittedBitPerChannel = 4;
		codeInput[1] =0;
		codeInput[0] =0;
		// pack the 4-bit channel values into two 32-bit words
		for ( int i = 0; i< 16; i++ ) {
			if (32 - (moveIndex + 1) * TransmittedBitPerChannel < 0 ) {
				continue;
			}
			// Shifts run 28 down to 0 across eight values. The ninth makes 32-(8+1)*4 negative, so
			// packets 0-7 fill word 0 and packets 8-15 fill word 1.
			codeInput[target] |= packet[i] << (32 - (moveIndex + 1) * TransmittedBitPerChannel);
			moveIndex++;
			if (32 - (moveIndex + 1) * TransmittedBitPerChannel < 0 ) {
				if (target==0)
				{
					target++;
					moveIndex = 0;
				}
			}
		}
		XXTEA.decrypt(codeInput);

			// unpack the fields from the decrypted words
			indoorCode = (codeInput[0] & 0xFFFFFF00) >>> 8;

			// Word 0 holds the 24-bit indoor code and, below it, a 5-bit month.
			monthCode = (codeInput[0] & 0x000000F8) >>3;

			// The year is a 7-bit offset from 1970 split across both words. For example, low bits
			// 3 of word 0 and top nibble 7 of word 1 give offset 3*16+7 = 55.
			yearCode = ((codeInput[0] & 0x00000007)<<4) + ((codeInput[1] >>28) & 0x0000000F) +1970;

			// Below the year nibble, word 1 holds day (5 bits), hour (5), minute (6), second (6)
			// and checksum (6).
			dayCode = (codeInput[1] & 0x0F800000) >>23;

			hourCode = (codeInput[1] & 0x007C0000) >>18;

			minuteCode = (codeInput[1] & 0x0003F000) >> 12;

			secondCode = (codeInput[1] & 0x00000FC0) >> 6;

			checksumCode =  (codeInput[1] & 0x0000003F);

			// Sums the fields with the 1970 base removed, modulo 63, so a matching checksum lies
			// in 0-62.
			Boolean checkSum = (indoorCode
					+ dayCode
					+ monthCode
					+ yearCode
					+ hourCode
					+ minuteCode
					- 1970
					+ secondCode)
					% 63
					== checksumCode;
			Boolean day = checkSum && dayCode <= 31 && dayCode>= 1;
			Boolean month = day && monthCode <= 12 && monthCode>= 1;
			Boolean year = month && yearCode >= 1970 && yearCode <= 2030;
			Boolean hour = year && hourCode <= 23 && hourCode>= 0;
			Boolean minute = hour && minuteCode <= 59 && minuteCode>= 0;
			Boolean second = minute && secondCode <= 59 && secondCode>= 0;

			if (second){
				Time now = new Time("Asia/Hong_Kong");
				now.setToNow();
				int currentYear = now.year;
				int currentMonth = now.month + 1;
				int currentDay = now.monthDay;
				int currentHour = now.hour;

				// Requires the same calendar day and an hour difference of at most 1 either way.
				// For example, 10 against 11 passes, but 10 against 12 gives DECODE_OUTOFSYNC.
				if (currentYear == yearCode &&
					currentMonth == monthCode &&
					currentDay == dayCode &&
					currentHour - hourCode <= 1 && hourCode - currentHour <= 1) {
					return DECODE_OK;
				}else{
					return DECODE_OUTOFSYNC; // time error
				}
			}else{
				return DECODE_FAIL;
			}
	}
}
