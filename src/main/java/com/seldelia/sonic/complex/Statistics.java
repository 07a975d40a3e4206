/*
 * Holds counters, timings and per-frequency levels that the detector updates block by block. The
 * constructor sizes the three arrays to the given length and zeroes every field; avgFreqDB holds
 * boxed values, so it is filled with 0.0 to avoid null entries.
 */
package com.seldelia.sonic.complex;

import java.util.Arrays;

public class Statistics implements Cloneable {

	public Double[] avgFreqDB;
	public int frequency;
	public int stat_TotalFreq;
	public int stat_TotalSig;
	public int stat_ErrorSig;
	public int stat_MissedSig;
	public int stat_Sig;
	public long stat_DetectTime;
	public long stat_AvgTime;
	public long stat_AvgRecordTime;
	public long stat_AvgProcessTime;
	public long stat_blockmiss;
	public long startTimeMark;
	public long avgTimeMark;
	public int totalBlock;
	public double[] data;
	public String codeString;
	public double[] totalDB;
	public Statistics(int arrayLength) {

		data = new double[arrayLength];
		avgFreqDB = new Double[arrayLength];
		totalDB = new double[arrayLength];
		// Starts empty rather than null; the detector replaces it with each decoded result or null
		// after a failure.
		codeString = new String();
		frequency = 0;
		stat_TotalFreq = 0;
		stat_TotalSig = 0;
		stat_ErrorSig = 0;
		stat_MissedSig = 0;
		stat_Sig = 0;
		stat_DetectTime = 0;
		stat_AvgTime = 0;
		stat_AvgRecordTime = 0;
		stat_AvgProcessTime = 0;
		stat_blockmiss = 0;
		startTimeMark = 0;
		avgTimeMark = 0;
		totalBlock = 0;
		Arrays.fill(totalDB, 0);
		Arrays.fill(avgFreqDB, 0.0);

	}
}
