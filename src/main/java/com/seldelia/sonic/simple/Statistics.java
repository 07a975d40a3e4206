/*
 * Mutable holder for signal decoding counters and timings plus per-slot arrays sized at
 * construction; fields are public and updated by callers.
 */
package com.seldelia.sonic.simple;

import java.util.Arrays;

public class Statistics implements Cloneable {
	public double[] data;
	public Double[] avgFreqDB;
	public double[] totalDB;
	public String codeString;
	public int frequency;
	public int stat_TotalFreq;// 侦测到的包含码信号的频率总数
	public int stat_TotalSig;// 接收到的所有码信号个数（含已识别成功的03/new code，只对累计的sig包含特殊码失败的0f/change，已成功识别的00/code计数在code中）
	public int stat_ErrorSig; // 发生解码错误的数量
	public int stat_MissedSig; // 遗漏/未检测到的信号个数(非码信号的big_block)
	public int stat_Sig; // 收到的原始码数据总个数
	public long stat_DetectTime; // 累计收到侦测结果时间
	public long stat_AvgTime; // 平均收到侦测结果到结束解码的总时间,average
	public long stat_AvgRecordTime; 
	public long stat_AvgProcessTime; 
	public long stat_blockmiss; //大区块未能检测到

	public long startTimeMark;// 开始侦测时间标识
	public long avgTimeMark;
	public int totalBlock;


	public Statistics(int num) {
		data = new double[num];
		// Boxed array, so its slots stay null until clear fills them with 0.0.
		avgFreqDB = new Double[num];
		totalDB = new double[num];
		codeString = new String();
	}

	/**
	 * Resets counters, timing marks, totalDB and avgFreqDB; data and codeString keep their
	 * contents, and array lengths never change.
	 */
	public void clear() {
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
