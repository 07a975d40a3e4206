/*
 * Keeps up to 100 serializable objects in memory, each sealed with DES under a key generated when
 * the singleton is created and held only by this object. putCache seals a serialized copy and
 * getCache unseals it, and each first sets the one shared Cipher to the mode it needs. Failures
 * are printed and leave no entry or return null.
 */
package com.nd.hairdressing.common.tools;

import android.support.v4.util.LruCache;

import java.io.Serializable;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;

public final class DataCache {
	public static final String CACHE_SHOP_TYPES = "shoptypes";
	private static DataCache sDataCache = null;
	private LruCache<String, SealedObject> mLruCache = null;
	/**
	 * No sizeOf is overridden, so LruCache counts entries and the 101st distinct key evicts the
	 * least recently used one.
	 */
	public static final int CACHE_MAX_SIZE = 100;
	private Cipher mCipher = null;
	private SecretKey skey = null;

	public static DataCache getInstance() {
		if (null == sDataCache) {
			sDataCache = new DataCache();
		}
		return sDataCache;
	}

	private DataCache() {
		mLruCache = new LruCache<String, SealedObject>(CACHE_MAX_SIZE);
		try {
			// If this setup throws, mCipher stays null, and later gets and puts fail inside their
			// try blocks, returning null or storing nothing.
			skey = KeyGenerator.getInstance("DES").generateKey();
			mCipher = Cipher.getInstance("DES");
			mCipher.init(Cipher.ENCRYPT_MODE, skey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Object getCache(String key) {
		Object object = null;
		try {
			mCipher.init(Cipher.DECRYPT_MODE, skey);
			SealedObject sealedObject = mLruCache.get(key);
			if (null != sealedObject) {
				object = sealedObject.getObject(mCipher);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * SealedObject serializes the object during this call, so later changes to it are not seen,
	 * and each get returns a new copy; a null object is ignored.
	 */
	public void putCache(String key, Serializable object) {
		if (null != object) {
			try {
				mCipher.init(Cipher.ENCRYPT_MODE, skey);
				mLruCache.put(key, new SealedObject(object, mCipher));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void removeCache(String key) {
		mLruCache.remove(key);
	}
}
