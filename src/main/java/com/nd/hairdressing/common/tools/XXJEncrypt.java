package com.nd.hairdressing.common.tools;

import android.util.Base64;

import com.nd.hairdressing.common.jni.Encryption;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * String face of the native cipher: the UTF-8 bytes are enciphered and stored as Base64 text.
 */
public class XXJEncrypt {
	private static final Charset CHARSET = Charset.forName("UTF-8");
	private static final String CONFIG_KEY_OPEN_UUID = "open_uuid";
	private static Encryption sEncryption;

	private static synchronized Encryption getEncryption() {
		if (null == sEncryption) {
			sEncryption = new Encryption();
		}
		return sEncryption;
	}

	/**
	 * The native side returns exactly the enciphered bytes, as long as the source; des is room it
	 * may also write them into.
	 */
	public static String xxjEncrypt(String src) {
		byte[] data = src.getBytes(CHARSET);
		byte[] des = new byte[data.length];
		byte[] result = getEncryption().xxjEncrypt(data, data.length, des, des.length);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	public static String xxjDecrpyt(String src) {
		byte[] data = Base64.decode(src, Base64.NO_WRAP);
		byte[] des = new byte[data.length];
		byte[] result = getEncryption().xxjDecrpyt(data, data.length, des, des.length);
		return new String(result, CHARSET);
	}

	/**
	 * A random id made on first use and kept in the settings, so it stays the same on later
	 * calls and launches.
	 */
	public static synchronized String getOpenUUID() {
		String uuid = ConfigHelper.getInstance().loadKey(CONFIG_KEY_OPEN_UUID);
		if (uuid == null || uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			ConfigHelper.getInstance().saveKey(CONFIG_KEY_OPEN_UUID, uuid);
		}
		return uuid;
	}
}
