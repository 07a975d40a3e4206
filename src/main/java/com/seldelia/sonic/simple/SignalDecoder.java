/*
 * Wraps one native decoder held as an int handle: the constructor creates it, setNextCode feeds it
 * one symbol index at a time, and Dispose or finalization frees it.
 */
package com.seldelia.sonic.simple;

import android.content.Context;

public class SignalDecoder {
    /**
     * Zero means no native decoder is held.
     */
    private int mNative = 0;
    
    static {
        System.loadLibrary("SeldeliaSonicSimple");
    }
    
    public SignalDecoder(Context context, String appSign) {
        mNative = init(context, appSign);
    }
    
    public void Dispose() {
        // Zeroing the handle after uninit makes a later Dispose or finalize a no-op.
        if (mNative != 0) {
            uninit(mNative);
            mNative = 0;
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        Dispose();
        super.finalize();
    }
    
    /**
     * SignalDetector treats a result of -1 as no ID decoded yet.
     */
    public int setNextCode(int nextCode) {
        return setNextCode(mNative, nextCode);
    }
    
    private native int init(Context context, String appSign);
    private native void uninit(int handle);
    private native int setNextCode(int handle, int nextCode);
}
