/*
 * Wraps one private SharedPreferences file as a process-wide singleton built from the
 * application's global context. Each value is saved as the string from XXJEncrypt.xxjEncrypt, and
 * loads read it back through XXJEncrypt.xxjDecrpyt before parsing. A missing key or a decode that
 * throws gives a fallback instead. All writers share one Editor, and each save commits at once.
 */
package com.nd.hairdressing.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.hairdressing.customer.CustomerApplication;

public final class ConfigHelper {
	/**
	 * Read only when the singleton is built, so changing it afterwards does not switch files.
	 */
	public static String PREF_NAME = "GlobalSetting";

	private static ConfigHelper mInstance = null;
	protected SharedPreferences mSettings = null;
	/**
	 * Created once and reused, so a commit writes every pending change made through it by any
	 * caller.
	 */
	protected SharedPreferences.Editor mEditor = null;

	public static ConfigHelper getInstance() {
		if (null == mInstance) {
			mInstance = new ConfigHelper(
					CustomerApplication.getGlobalContext());
		}
		return mInstance;
	}

	private ConfigHelper(Context context) {
		mSettings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		mEditor = mSettings.edit();
	}

	public void clearkeys() {
		mEditor.clear();
		mEditor.commit();
	}

	/**
	 * Saves already commit themselves; this flushes any edits made through mEditor since the last
	 * commit.
	 */
	public boolean commit() {
		return mEditor.commit();
	}

	public boolean contains(String key) {
		return mSettings.contains(key);
	}

	/**
	 * Boolean.parseBoolean does not throw, so a decoded value other than true (in any case) gives
	 * false, not defvalue; only a failing decrypt gives defvalue.
	 */
	public boolean loadBooleanKey(String key, boolean defvalue) {
		if (mSettings.contains(key)) {
			String thiss = mSettings.getString(key, "");
			try {
				return Boolean.parseBoolean(XXJEncrypt.xxjDecrpyt(thiss));
			} catch (Exception e) {
				return defvalue;
			}
		} else {
			return defvalue;
		}

	}

	/**
	 * Unlike the boolean case, decoded text that is not a valid int throws NumberFormatException
	 * here and returns defInt.
	 */
	public int loadIntKey(String key, int defInt) {
		if (mSettings.contains(key)) {
			String thiss = mSettings.getString(key, "");
			try {
				return Integer.parseInt(XXJEncrypt.xxjDecrpyt(thiss));
			} catch (Exception e) {
				return defInt;
			}
		} else {
			return defInt;
		}
	}

	/**
	 * Gives null when the key is absent, the decoded string when decoding works, and an empty
	 * string when decoding throws.
	 */
	public String loadKey(String key) {
		if (!mSettings.contains(key)) {
			return null;
		} else {
			String thiss = mSettings.getString(key, "");
			try {
				return XXJEncrypt.xxjDecrpyt(thiss);
			} catch (Exception e) {
				return "";
			}
		}
	}

	public long loadLongKey(String key, long defValue) {
		if (mSettings.contains(key)) {
			String thiss = mSettings.getString(key, "");
			try {
				return Long.parseLong(XXJEncrypt.xxjDecrpyt(thiss));
			} catch (Exception e) {
				return defValue;
			}
		} else {
			return defValue;
		}
	}

	public String loadNetData(String key) {
		return loadKey(key);
	}

	public void removeKey(String key) {
		mEditor.remove(key);
		mEditor.commit();
	}

	public void saveBooleanKey(String key, boolean value) {
		try {
			// The boolean is stored as the encrypted text of true or false; if encryption throws,
			// nothing is stored and the error is only printed.
			mEditor.putString(key, XXJEncrypt.xxjEncrypt(String.valueOf(value)));
			mEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveIntKey(String key, int value) {
		try {
			mEditor.putString(key, XXJEncrypt.xxjEncrypt(String.valueOf(value)));
			mEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null string is ignored and leaves any stored value in place; removeKey deletes a key.
	 */
	public void saveKey(String key, String string) {
		if (string != null) {
			try {
				mEditor.putString(key, XXJEncrypt.xxjEncrypt(string));
				mEditor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void saveLongKey(String key, long value) {
		try {
			mEditor.putString(key, XXJEncrypt.xxjEncrypt(String.valueOf(value)));
			mEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveNetData(String key, String value) {
		saveKey(key, value);
	}
}
