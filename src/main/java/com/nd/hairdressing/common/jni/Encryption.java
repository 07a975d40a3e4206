/*
 * Declares native encrypt and decrypt calls over byte buffers, loading the XXJEncryption native
 * library when the class initializes.
 */
package com.nd.hairdressing.common.jni;

public class Encryption {
	
	static {
		System.loadLibrary("XXJEncryption");
	}
	public native byte[] xxjEncrypt(byte[] srcbuffer, int srclen, byte[] desbuffer, int deslen);
	public native byte[] xxjDecrpyt(byte[] srcbuffer, int srclen, byte[] desbuffer, int deslen);
}
