/*
 * Keeps a fixed window of samples in a ring buffer; value is a separate field unrelated to
 * averaging.
 */
package com.seldelia.utils;

import java.util.ArrayList;

public class MovingAverage {
	private ArrayList<Double> samples = null;
	private int sampleCount = 0;
	private int averageSize = 0;
	private int value = 0;

	public MovingAverage(int window) {
		samples = new ArrayList<Double>(window);
		for (int i=0; i<window; i++)
		{
			samples.add(0.0);
		}
		sampleCount = 0;
		averageSize = window;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public void addSample(double d) {
		int index = (sampleCount++) % averageSize;

		samples.set(index, d);
	}

	public double movingAverage() {
		double sum = 0;
		for (Double i:samples)
			sum  += i;
		
		// Divides by the number of samples seen, capped at the window: with window 4, samples 3
		// and 5 give 8/2 = 4, since unused slots hold 0.
		int size = (sampleCount > averageSize - 1)?averageSize:sampleCount;		
		return sum / size;
	}
}
