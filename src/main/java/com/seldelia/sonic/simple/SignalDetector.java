/*
 * Listens to the microphone for tone sequences and reports decoded IDs to an
 * OnRoomIdResponseListener. startDetect launches a RecorderThread that pushes 1027-sample blocks
 * into a shared queue, and a ProcessThread that filters, windows and transforms each block, picks
 * the strongest code frequency and passes its index to the native SignalDecoder. The threads
 * coordinate through the volatile recording and stopped flags and through wait and notify on
 * bufferQueue. Phone calls pause capture, headset plug events report a missing microphone, and a
 * Timer reports ERROR_TIMEOUT while decoding keeps failing.
 */
package com.seldelia.sonic.simple;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.seldelia.debug.Log;
import com.seldelia.sonic.utils.FFT;
import com.seldelia.utils.Comm;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class SignalDetector {
	public static final int ERROR_TIMEOUT = -1;
	public static final int ERROR_MIC_NOT_AVAILABLE = -2;
	public static final int ERROR_AUDIO_INIT_FAILURE = -3;
	/**
	 * Reads per recording burst when keepAliveInterval is set; the check is count > 10, so the
	 * pause follows the eleventh read.
	 */
	private static final int PROCESS_AUDIO_DATA_COUNT = 10; 
	
	private static SignalDetector instance = null;
	private String TAG = "Signal Detector Lib";
	
	/**
	 * recording says whether audio should be captured now and is cleared by calls and stopDetect;
	 * stopped is set false by startDetect and back to true only by RecorderThread on init failure
	 * or exit.
	 */
	private volatile boolean recording = false;
	private volatile boolean stopped = true;
	private boolean paused = false;
	private boolean timerEnabled = false;

	private int timeout = 0;
	/**
	 * Written by RecorderThread and drained by ProcessThread and stopDetect; every access
	 * synchronizes on the queue, which is also the wait/notify monitor.
	 */
	private Queue<short[]> bufferQueue;
	
	private AudioRecord recorder = null;
	private RecorderThread recorderThread;
	private ProcessThread processThread;
	private int keepAliveInterval = 0;
	/**
	 * Accepted IDs; while empty, any decoded ID is accepted.
	 */
	public ArrayList<Integer> ids = new ArrayList<Integer>();

	private boolean isDebuggable = false;
	private boolean duplicateCheck = false;
	
	private SignalDecoder signalDecoder = null;
	private double[] window;
	private Statistics statistics;
	/**
	 * Peak frequency of the last processed block, used so one held tone reaches the decoder once.
	 */
	private double fapprox = 0;

	private int lastCode = -1;
	private String appSign;
	public HeadsetPlugReceiver headsetPlugReceiver;
	Context context;
	
	OnRoomIdResponseListener responseListener;
	
	SignalDetector(Context context, String appSign){
		this.appSign = appSign;
		this.context = context;
		bufferQueue = new LinkedList<short[]>();
		signalDecoder = new SignalDecoder(context, appSign);
		window = new double[1024];
		statistics = new Statistics(VALUE.NO_FREQ);
		
		// Hamming window 0.54 - 0.46·cos(2πi/1023): window[0] and window[1023] are 0.08 and the
		// middle is close to 1.
		for (int i = 0; i < 1024; i++) {
			if (i == 0) {
				window[i] = 0.54 - 0.46 * Math.cos(2 * Math.PI * i
						/ (1024 - 1)); // starting
			} else {
				window[i] = 0.54 - 0.46 * Math.cos(2 * Math.PI * i
						/ (1024 - 1)); // ending
			}
		}
		
		// Any RuntimeException from the telephony lookup or listen call is only logged; detection
		// then runs without pausing for calls.
		try {
			if (Comm.hasSystemFeature(context,
					"android.hardware.telephony")) {
				TelephonyManager mTelephonyMgr = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (mTelephonyMgr != null)
					mTelephonyMgr.listen(new TeleListener(),
							PhoneStateListener.LISTEN_CALL_STATE);
			}
		} catch (RuntimeException e) {
			Log.e(TAG,e.getMessage());	
		}
	}
	
	public void setKeepAliveInterval(int value) {
		keepAliveInterval = value;
	}
	
	/**
	 * Zero also clears timerEnabled; any other value is the delay in ms given to Timer.schedule,
	 * and a negative one makes schedule throw, which ends ProcessThread.
	 */
	public void setTimeout(int time){
		if (time == 0){
			timerEnabled = false;
			timeout = 0;
		}else
			timeout = time;
	}

	public boolean isDebuggable() {
		return isDebuggable;
	}

	public void setDebuggable(boolean isDebuggable) {
		this.isDebuggable = isDebuggable;
	}

	public boolean isDuplicateCheck() {
		return duplicateCheck;
	}

	public void setDuplicateCheck(boolean duplicateCheck) {
		this.duplicateCheck = duplicateCheck;
	}
	
	/**
	 * Only the first call builds the detector, so later appSign values are ignored; later calls
	 * just swap the context.
	 */
	public static synchronized SignalDetector getInstance(Context context, String appSign) {
		if (instance == null) {
			instance = new SignalDetector(context, appSign);
		}
		else
			instance.setContext(context);
		return instance;
	} 

	public void setOnShopIdResponseListener(OnRoomIdResponseListener listener) {
		responseListener = listener;
	}
		
	/**
	 * The plug receiver is unregistered from the old context first, since it must be removed from
	 * the context it was registered with; a running detection is not re-registered on the new one.
	 */
	public void setContext(Context context) {
		unregisterPlugEvent();
		this.context = context;
	}
	
	public String getLibraryVersion() {
		return "1.0.0";
	}

	/**
	 * The listener is replaced even when detection is already running, but no new threads start
	 * until RecorderThread has set stopped back to true.
	 */
	public void startDetect(OnRoomIdResponseListener listener) {
		responseListener = listener;
		if (!stopped)
			return;
		
		if (!hasMicrophone()) {
			if (listener != null)
				listener.onResponseReceived(ERROR_MIC_NOT_AVAILABLE);
			return;
		}
		
		paused = false;
		stopped = false;
		recording = true;
		timerEnabled = false;
		// Per-run state is reset before the threads start so a new run does not inherit old
		// statistics or queued blocks.
		statistics.clear();
		registerPlugEvent();
		recorderThread = new RecorderThread();
		recorderThread.start();
		processThread = new ProcessThread();
		processThread.start();
		lastCode = -1;
	}
	
	/**
	 * recording is cleared first so ProcessThread breaks out after its wait; the interrupts wake
	 * both threads from wait or sleep, and RecorderThread's finally then releases the recorder and
	 * sets stopped.
	 */
	public void stopDetect() {
		recording = false;
		lastCode = -1;

		if (processThread != null && processThread.isAlive()) {
			processThread.interrupt();
			processThread = null;
		}

		if (recorderThread != null && recorderThread.isAlive()) {
			recorderThread.interrupt();
			recorderThread = null;
		}
		
		unregisterPlugEvent();
		synchronized(bufferQueue) {
			while(!bufferQueue.isEmpty()) {
				bufferQueue.poll();
			}
			
			bufferQueue.clear();
		}
	}
	
	/**
	 * Runs a third-order recursive filter over 1027 samples to produce 1024, then applies the
	 * Hamming window and a gain of 10000 in place; the cutoff is 50 Hz below the first code
	 * frequency.
	 */
	private void preprocess(double[] audioBuffer1){
		double[] audioBuffer = new double[1024];

		double aout1 = 0.0;
		double aout2 = 0.0;
		double aout3 = 0.0;
		double icut = VALUE.FREQ_SEQ[0] - 50;

		// Bilinear-transform prewarp tan(π·fc/fs) with the sampling rate fixed at 44100.
		double ivar = Math.tan((Math.PI * icut) / 44100.0);
		double ivarsqrd = ivar * ivar;
		double ivarcbd = ivarsqrd * ivar;

		double ia0 = 1.0 / (1.0 + 2.0 * ivar + 2.0 * ivarsqrd + ivarcbd);
		double ia1 = 3.0 * ia0;
		double ia2 = 3.0 * ia0;
		double ia3 = ia0;

		double ib1 = (3.0 + 2.0 * ivar - 2.0 * ivarsqrd - 3.0 * ivarcbd) * ia0;
		double ib2 = (3.0 - 2.0 * ivar - 2.0 * ivarsqrd + 3.0 * ivarcbd) * ia0;
		double ib3 = (1.0 - 2.0 * ivar + 2.0 * ivarsqrd - ivarcbd) * ia0;

		// The three extra samples feed the delay taps: i = 3 reads samples 3, 2, 1 and 0 and
		// writes output[0], so the output holds exactly 1024 values.
		for (int i = 3; i < 1024 + 3; i++) {
			double adel1 = audioBuffer1[i];
			double adel2 = audioBuffer1[i - 1];
			double adel3 = audioBuffer1[i - 2];
			double adel4 = audioBuffer1[i - 3];

			double aout = 0;
			aout = ia0 * adel4 + ia1 * adel1 + ia2 * adel2 + ia3 * adel3
					- ib1 * aout1 - ib2 * aout2 - ib3 * aout3;
			aout3 = aout2;
			aout2 = aout1;
			aout1 = aout;

			audioBuffer[i - 3] = aout;
		}
		// Only the first 1024 entries are overwritten; the last three keep raw samples.
		System.arraycopy(audioBuffer, 0, audioBuffer1, 0, 1024);
		for (int i = 0; i < 1024; i++) {
			audioBuffer1[i] = audioBuffer1[i] * window[i] * 10000;
		}
	}
	
	private boolean isValidID(Integer id)
	{
		// An empty list accepts every ID; otherwise only listed IDs are accepted.
		return ids.contains(id) || ids.size() == 0;
	}

	private void registerPlugEvent() {
		if (context == null)
			return;
		
		// A new receiver per start; unregisterPlugEvent drops it, so start and stop must pair up.
		headsetPlugReceiver = new HeadsetPlugReceiver(this);
		
		IntentFilter intentFilter = new IntentFilter();					
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		context.registerReceiver(headsetPlugReceiver, intentFilter);
	}
	
	private void unregisterPlugEvent() {
		if (headsetPlugReceiver != null && context != null) {
			context.unregisterReceiver(headsetPlugReceiver);
			headsetPlugReceiver = null;
		}
	}

	public boolean hasMicrophone() {
		if (context == null)
			return false;
		
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_MICROPHONE);
	}

	/**
	 * Reports ERROR_MIC_NOT_AVAILABLE when a headset without a microphone is plugged in, or when
	 * one is unplugged and the device has no microphone feature.
	 */
	public static class HeadsetPlugReceiver extends BroadcastReceiver {
		private SignalDetector signalDetector = null;

		public HeadsetPlugReceiver(SignalDetector detector) {
			signalDetector = detector;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				// The ACTION_HEADSET_PLUG extras: state 1 means plugged, and microphone 1 means
				// the headset has a mic.
				boolean connectedHeadphones = (intent.getIntExtra("state", 0) == 1);
				boolean connectedMicrophone = (intent.getIntExtra(
						"microphone", 0) == 1) && connectedHeadphones;

				if (connectedHeadphones && !connectedMicrophone) {
					if (signalDetector.responseListener != null)
						signalDetector.responseListener
								.onResponseReceived(ERROR_MIC_NOT_AVAILABLE);
				} else if (!connectedHeadphones) {
					if (signalDetector.responseListener != null && !signalDetector.hasMicrophone()) {
						signalDetector.responseListener
								.onResponseReceived(ERROR_MIC_NOT_AVAILABLE);
					}
				}
			}
		}
	}

	/**
	 * Pauses capture during a ringing or active call and resumes it once the phone is idle again.
	 */
	class TeleListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					if (paused) {
						recording = true;
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
				case TelephonyManager.CALL_STATE_RINGING:
					// paused is set only if capture was running, so idle resumes only a detection
					// that the call interrupted.
					if (recording) {
						paused = true;
						if (recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
							recorder.stop();
						}
					}
					// Clearing recording makes RecorderThread leave its inner loop and idle in 100
					// ms sleeps until the call ends.
					recording = false;
					break;
			}
		}
	}

	class RecorderThread extends Thread {
		@Override
		public void run() {
			// The buffer is ten times the minimum so reads can fall behind briefly without the
			// recorder overrunning.
			int minBuffersize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffersize * 10);
			
			// retry once after a short delay
			if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				recorder.release();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Thread.currentThread().interrupt();
				}
				
				recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffersize * 10);
			}
			
			// On a second failure, the listener gets ERROR_AUDIO_INIT_FAILURE and the flags are
			// reset so startDetect can run again.
			if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				Log.e(TAG,"Error Initializing Audio Recorder.");
				recorder.release();
				recorder = null;
				stopped = true;
				recording = false;
				if (responseListener != null)
					responseListener.onResponseReceived(ERROR_AUDIO_INIT_FAILURE);
				return;
			}
			
			// 1027 samples per read: 1024 for the FFT plus three history samples for the filter in
			// preprocess.
			short[] audioData = new short[1024 + 3];
			int proccessCount = 0;
			// start recording ...		
			try {
				while (!stopped) {
					if (isInterrupted())
						break;
					
					while (recording && !isInterrupted()) {
						if (recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED) {
							// A stopped recorder is restarted here on the first pass, after a
							// keep-alive pause and after a call ends.
							if (recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
								recorder.startRecording();
							}else {
								recorder.read(audioData, 0, 1024 + 3);
								
								// save the audio data				
							    synchronized(bufferQueue)
							    {
							    	// A backlog of more than 200 blocks is dropped whole so
							    	// processing stays close to live audio.
							    	if (bufferQueue.size() > 200)
							    		bufferQueue.clear();
							    	
							    	// The block is cloned because audioData is reused by the next
							    	// read.
							    	bufferQueue.add(audioData.clone());		    	
							    	bufferQueue.notify();
							    	proccessCount++;
							    }
							    
							    if (keepAliveInterval > 0) {
							    	// Recording runs in bursts: stop after the burst, sleep
							    	// keepAliveInterval ms, and restart at the top of the loop.
							    	if (proccessCount > PROCESS_AUDIO_DATA_COUNT) {
							    		proccessCount = 0;
										if (recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
											recorder.stop();
										}
							    		Thread.sleep(keepAliveInterval);
							    	}
								}
							} 
						}
					}
					Thread.sleep(100); // In paused state we wait for 100mS
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Runs on every exit, including the InterruptedException that stopDetect's
				// interrupt causes during sleep.
				if (recorder != null) {
					recorder.stop();
					recorder.release();
					recorder = null;
				}
				
				stopped = true;
				recording = false;
				// when recorder is stop or exception
				Log.d(TAG, "========Detection terminated");
			}
		}
	}

	/**
	 * Consumes queued blocks, finds the strongest code frequency in each, and turns decoder
	 * results into listener callbacks or a timeout.
	 */
	class ProcessThread extends Thread {
		@Override
		public void run() {
			Timer timer = null;
			FFT FFT = null;

			try {
				// One FFT per run, always disposed in finally.
				FFT = new FFT(context, 1024, appSign);
				double[] audioBuffer1 = new double[1024 + 3];
				short[] nextAudioBuffer;	

				while (!stopped && !isInterrupted()) {				
					while (recording && !isInterrupted()) {
						synchronized(bufferQueue)
					    {
							// A block only ever waits on the queue; stopDetect's interrupt throws
							// InterruptedException here, which ends the thread through catch and
							// finally.
							while (bufferQueue.isEmpty())
								bufferQueue.wait();									
							
							if (!recording) // may be set to false by stopDetect()
								break;
							
							nextAudioBuffer = bufferQueue.poll();
					    }
						
						statistics.totalBlock++;
						
						// conversion
						for (int i = 0; i < 1024 + 3; i++)
							audioBuffer1[i] = (new Short(nextAudioBuffer[i])).doubleValue();

						// preprocessing
						preprocess(audioBuffer1);
						
						// FFT transform
						FFT.doFFT(audioBuffer1); 

						// The peak search below compares the first NO_FREQ entries of this array,
						// one per code frequency.
						statistics.data = FFT.freqSeqFFT(VALUE.FREQ_SEQ);			

						// *** FINDING PEEK ***
						double max = Double.NEGATIVE_INFINITY;
						int index = -1;

						// Strict > keeps the first of equal maxima: for values 3, 7, 7 the index
						// is 1.
						for (int i = 0; i < VALUE.NO_FREQ; i++) {
							if (max < statistics.data[i]) {
								max = statistics.data[i];
								index = i;
							}
						}

						// The index stays -1 only if no value exceeds negative infinity, as when
						// all are NaN.
						if (index == -1)
							continue;
						
						int tmpf = VALUE.FREQ_SEQ[index];
						
						// Consecutive blocks with the same peak count as one symbol: peaks A, A, B
						// send A and then B to the decoder.
						if (fapprox != tmpf)
							fapprox = tmpf;
						else
							continue; // the same peak of previous processing
						
						if (isDebuggable() && responseListener!= null) {
							responseListener.onFreqenciesReceived(tmpf);
						}
						
						int decodedID = signalDecoder.setNextCode(index);
						
						// A valid ID cancels any pending timeout before being reported.
						if (decodedID != -1 && isValidID(decodedID)){
							if (timerEnabled) {
								timerEnabled = false;
								timer.cancel();
								timer.purge();
								timer = null;
							}
					
							if (responseListener != null)
								responseListener.onResponseReceived(decodedID);
						} else
							if (!timerEnabled){
								timerEnabled = true;
								if (timer != null)
									timer.cancel();
								timer = new Timer();
								// The task runs on the Timer's own thread, so the listener can
								// receive ERROR_TIMEOUT from there.
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										lastCode = -1;
										if (responseListener != null)
											responseListener.onResponseReceived(ERROR_TIMEOUT);
										
										timerEnabled = false;
									}									
								}, timeout);
							}
					}
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}	finally {
			// Also cancels a pending timeout, so no ERROR_TIMEOUT arrives after processing ends.
			if (FFT != null)
				FFT.Dispose();
			if (timer != null)
				timer.cancel();
			
			Log.d(TAG, "=======Signal Processing terminated");
			}
		}
	}
	
}
