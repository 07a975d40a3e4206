/*
 * Wraps a native FFT object held as an int handle, where 0 means none. init creates it, and
 * Dispose releases it once and zeroes the handle. After that, transforms do nothing and freqSeqFFT
 * returns an empty array.
 */
package com.seldelia.sonic.utils;

import android.content.Context;

public class FFT {
	static {
		System.loadLibrary("SeldeliaSonicSimple");
	}
	
	private int mNative = 0;
	private native void doFFT(int object, double[] Re);
	private native int init(Context context, int BUFFERSIZE, String key);
	private native void uninit(int object);
	
	public FFT(Context context, final int BUFFERSIZE, String key) {
		mNative = init(context, BUFFERSIZE, key);
	}
	public void Dispose() {
		if (mNative != 0) {
			uninit(mNative);
			mNative = 0;
		}
	}

    @Override
    protected void finalize() throws Throwable {
            // Dispose does nothing on a zero handle, so an earlier explicit call is harmless here.
            Dispose();
            super.finalize();
    }
	
	public void doFFT(double[] Re) {
		if (mNative != 0)
			doFFT(mNative, Re);
	}
	
	private native double[] freqSeq(int object, int[] freqSeq);
	public double[] freqSeqFFT(int[] freqSeq) {
		if (mNative != 0)
			return freqSeq(mNative, freqSeq);
			
		return new double[0];
	}
}
