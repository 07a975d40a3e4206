/*
 * Frequency constants fetched from native code at class load, plus fixed audio capture settings.
 */
package com.seldelia.sonic.simple;

public class VALUE {
	
	static private native int[] freqs();
	static {
        	// Must run before FREQ_SEQ's initializer, which calls the native method.
        	System.loadLibrary("SeldeliaSonicSimple");
        }
	final static public int FREQ_SEQ[] = VALUE.freqs();
	
	final static public int NO_FREQ = FREQ_SEQ.length;
	final static public int INIT_FREQ = FREQ_SEQ[0];

	
	
	final static public int[] BOX_MAP = {};
	
	//ANDROID_CONFIG
	final static public int SAMPLING_RATE = 44100;
	final static public int BUFFERSIZE = 1024;
}
