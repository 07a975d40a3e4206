/*
 * Listens to the microphone and turns a sequence of detected tones into numeric codes for a
 * listener. One shared instance, from getInstance, runs a background AsyncTask that reads blocks
 * of 16-bit mono audio. Each block is high-pass filtered, Hamming-windowed and passed through an
 * FFT, and the strongest configured frequency is picked after a per-frequency offset. Each change
 * of that frequency is fed to SignalDecoder: decoded results reach the listener as codes, and
 * failures arm a timeout that reports -1, with sync failures also reporting -2 at once. Caller
 * threads, the task and the phone-call listener share the recording flag, which pauses reading,
 * and the stopped flag, which ends the task.
 */
package com.seldelia.sonic.complex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.seldelia.debug.Log;
import com.seldelia.sonic.utils.FFT;
import com.seldelia.utils.Comm;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class SignalDetector {

    private static final String TAG = SignalDetector.class.getSimpleName();
    private static SignalDetector instance = null;
    /**
     * Replaced on every later getInstance call; the background task always reads the current
     * value.
     */
    Context context;
    OnShopIdResponseListener responseListener;
    private Statistics statistics;
    /**
     * True while blocks should be read; false with stopped still false means paused, and the task
     * idles in 100 ms sleeps until startDetect sets it again.
     */
    private boolean recording = false;
    /**
     * True means no task should be running; the task's loops exit when they see it, and
     * startDetect launches a new task only when it is set.
     */
    private boolean stopped = true;
    private AudioRecord recorder;
    private boolean timerEnabled = false;
    private int timeout = 0;
    /**
     * Set false while the background task holds the AudioRecord and back to true once it has been
     * released.
     */
    private boolean recordStateReady = true;
    private boolean processStateReady = true;
    private boolean debuggable = false;
    private boolean duplicateCheck = false;
    private SignalDecoder s = new SignalDecoder();
    /**
     * Frequency of the previous block's strongest tone; the decoder is only fed when this changes.
     */
    private double fapprox = 0.0;
    private double[] window;
    /**
     * Last code reported to the listener, or -1 when none; with duplicate checking on, only a code
     * different from this is reported.
     */
    private int lastCode = -1;
    /**
     * Volatile because stopDetect reads it from the caller thread while the task compares itself
     * against it in its finally block.
     */
    private volatile ProcessAsyncTask processAsyncTask;
    private long startTime;
    private String appSign;
    private int keepAliveInterval = 0;

    SignalDetector(Context context, OnShopIdResponseListener responseListener, String appsign) {
        super();
        this.context = context;
        this.appSign = appsign;
        this.responseListener = responseListener;

        // Only devices with telephony get the call listener; a RuntimeException here is logged and
        // construction goes on without it.
        try {
            if (Comm.hasSystemFeature(context, PackageManager.FEATURE_TELEPHONY)) {
                TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyMgr != null) {
                    mTelephonyMgr.listen(new TeleListener(),
                            PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage());
        }
        bufferQueue = new LinkedList<short[]>();
        // Set once per instance, so timeSinceStarted measures from singleton creation, not from
        // startDetect.
        startTime = System.currentTimeMillis();
    }

    public boolean isRecordStateReady() {
        return recordStateReady;
    }

    void setRecordStateReady(boolean recordStateReady) {
        this.recordStateReady = recordStateReady;
    }

    public boolean isProcessStateReady() {
        return processStateReady;
    }

    void setProcessStateReady(boolean processStateReady) {
        this.processStateReady = processStateReady;
    }

    public void setKeepAliveInterval(int keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
    }

    public synchronized static SignalDetector getInstance(Context context,
                                                          OnShopIdResponseListener responseListener, String appSign) {
        // Synchronized so two first calls cannot create two detectors; later calls replace context
        // and listener but keep the first appSign.
        if (null == instance) {
            instance = new SignalDetector(context, responseListener, appSign);
        } else {
            instance.setContext(context);
            instance.setOnShopIdResponseListener(responseListener);
        }
        return instance;
    }

    public void setTimeout(int time) {
        // A zero timeout also clears timerEnabled, so the next failure arms a new timer; a nonzero
        // value applies only to timers armed afterwards.
        if (time == 0) {
            timerEnabled = false;
            timeout = 0;
        } else {
            timeout = time;
        }
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
        // Also switches the shared Log helper, so the setting affects logging beyond this class.
        Log.setDebuggable(debuggable);
    }

    public boolean isDuplicateCheck() {
        return duplicateCheck;
    }

    public void setDuplicateCheck(boolean duplicateCheck) {
        this.duplicateCheck = duplicateCheck;
    }

    public void setOnShopIdResponseListener(
            OnShopIdResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /*
     * Flags recording as stopped and drops all buffered audio data.
     */
    public void stopRecordService() {
        // The task exits on its next flag check; processAsyncTask is kept, so its finally block
        // still sees itself as current and leaves both flags cleared.
        recording = false;
        stopped = true;
        synchronized (bufferQueue) {
            while (!bufferQueue.isEmpty()) {
                bufferQueue.poll();
            }
            bufferQueue.clear();
        }
    }

    public void startDetect() {

        // When stopped, the window and statistics are rebuilt and a fresh task is launched;
        // otherwise a paused task is simply resumed by setting the flags.
        if (stopped) {
            window = new double[VALUE.BUFFERSIZE];
            statistics = new Statistics(18);
            statistics.startTimeMark = System.currentTimeMillis();
            // Hamming window coefficients
            for (int i = 0; i < VALUE.BUFFERSIZE; ++i) {
                if (i == 0) {
                    // Example: w[0] = 0.54 - 0.46 * cos(0) = 0.08, rising to about 1.0 at the
                    // middle of the buffer.
                    window[i] = 0.54 - 0.46
                            * Math.cos(i * 2.0 * Math.PI / (VALUE.BUFFERSIZE - 1));
                } else {
                    window[i] = 0.54 - 0.46
                            * Math.cos(i * 2.0 * Math.PI / (VALUE.BUFFERSIZE - 1));
                }
            }
            stopped = false;
            recording = true;
            processAsyncTask = new ProcessAsyncTask(context);
            processAsyncTask.execute();
        } else {
            stopped = false;
            recording = true;
        }
        // Cleared on every start, so the first code after starting is always reported even with
        // duplicate checking on.
        lastCode = -1;
    }


    public int timeSinceStarted() {

        return (int) (System.currentTimeMillis() - startTime);
    }

    boolean isDetecting() {

        return recording;
    }


    /* reset code so that return of same shop can be done */
    public void resetShopId() {
        lastCode = -1;
    }

    public void stopDetect() {

        recording = false;
        // cancel(true) interrupts the worker, so a pending Thread.sleep throws and the task falls
        // into its finally block, where isAlive is cleared.
        if (processAsyncTask != null && !processAsyncTask.isCancelled()) {
            processAsyncTask.cancel(true);
            // Busy-waits on the calling thread in 10 ms steps until the task has released the
            // recorder.
            while (processAsyncTask.isAlive()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A pending timeout timer is cancelled so it cannot report -1 after detection has
            // stopped.
            if (processAsyncTask.timer != null) {
                processAsyncTask.timer.cancel();
            }
            timerEnabled = false;
            processAsyncTask = null;
        }
        synchronized (bufferQueue) {
            while (!bufferQueue.isEmpty()) {
                bufferQueue.poll();
            }
            bufferQueue.clear();
        }
        Log.d("SignalDetector", "stopDetect finished");
    }

    /**
     * Upper bound on queued blocks before the queue is cleared, and the number of blocks read
     * between keep-alive pauses.
     */
    public static final int PROCESS_AUDIO_DATA_COUNT = 200;

    /* maps a frequency index to its frequency */
    private int findFreq(int index) {
        // Indexes outside 0 to 17 fall through the switch and return VALUE.INIT_FREQ.
        int tmpf = VALUE.INIT_FREQ;

        switch (index) {
            case 0:
                tmpf = VALUE.FREQ_SEQ[0];
                break;
            case 1:
                tmpf = VALUE.FREQ_SEQ[1];
                break;
            case 2:
                tmpf = VALUE.FREQ_SEQ[2];
                break;
            case 3:
                tmpf = VALUE.FREQ_SEQ[3];
                break;
            case 4:
                tmpf = VALUE.FREQ_SEQ[4];
                break;
            case 5:
                tmpf = VALUE.FREQ_SEQ[5];
                break;
            case 6:
                tmpf = VALUE.FREQ_SEQ[6];
                break;
            case 7:
                tmpf = VALUE.FREQ_SEQ[7];
                break;
            case 8:
                tmpf = VALUE.FREQ_SEQ[8];
                break;
            case 9:
                tmpf = VALUE.FREQ_SEQ[9];
                break;
            case 10:
                tmpf = VALUE.FREQ_SEQ[10];
                break;
            case 11:
                tmpf = VALUE.FREQ_SEQ[11];
                break;
            case 12:
                tmpf = VALUE.FREQ_SEQ[12];
                break;
            case 13:
                tmpf = VALUE.FREQ_SEQ[13];
                break;
            case 14:
                tmpf = VALUE.FREQ_SEQ[14];
                break;
            case 15:
                tmpf = VALUE.FREQ_SEQ[15];
                break;
            case 16:
                tmpf = VALUE.FREQ_SEQ[16];
                break;
            case 17:
                tmpf = VALUE.FREQ_SEQ[17];
                break;
        }

        return tmpf;
    }

    /* running average over the last period values */
    public class MovingAverage {

        private final Queue<Double> window = new LinkedList<Double>();
        private final int period;
        private double sum;

        public MovingAverage(int period) {
            assert period > 0 : "Period must be a positive integer";
            this.period = period;
        }

        /**
         * Example with period 3: after 1, 2, 3, 4 the 1 is dropped, so sum = 10 - 1 = 9 and the
         * average is 3.
         */
        public void newNum(double num) {
            sum += num;
            window.add(num);
            if (window.size() > period) {
                sum -= window.remove();
            }
        }

        public double getAvg() {
            if (window.isEmpty()) return 0; // technically the average is undefined
            return sum / (double) window.size();
        }
    }

    /**
     * Guarded by its own monitor; the worker fills it while stopDetect and stopRecordService empty
     * it from other threads.
     */
    private Queue<short[]> bufferQueue;

    private class ProcessAsyncTask extends AsyncTask<Void, Void, Void> {

        private volatile boolean isAlive = false;
        private Timer timer;
        /**
         * Three samples longer than the FFT size, because the third-order filter consumes three
         * leading samples of history.
         */
        private final int bufferSize = VALUE.BUFFERSIZE + 3;
        private FFT fft = null;
        /**
         * Reused for every block; its last three entries keep raw sample values after preprocess
         * writes the first BUFFERSIZE.
         */
        double[] doubleData = new double[bufferSize];

        public ProcessAsyncTask(Context context) {
            fft = new FFT(context, VALUE.BUFFERSIZE, appSign);
        }

        public boolean isAlive() {
            return isAlive;
        }

        @Override
        protected void onCancelled() {

            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Set before doInBackground starts, so stopDetect waits even if cancel arrives before
            // recording begins.
            isAlive = true;
        }

        @Override
        protected Void doInBackground(Void... params) {

            int minBuffersize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    VALUE.SAMPLING_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffersize * 10);
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }  // wait 500 ms before retrying
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        VALUE.SAMPLING_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffersize * 10);
            }
            // On a second failure both flags are cleared so a later startDetect launches a new
            // task.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.e("Signal Detector Lib", "Error Initializing Audio Recorder.");
                stopped = true;
                recording = false;
                isAlive = false;
            } else {
                setRecordStateReady(false);

                short[] audioData = new short[VALUE.BUFFERSIZE + 3];
                int proccessCount = 0;
                try {
                    while (!stopped && !isCancelled()) {
                        while (recording && !isCancelled()) {
                            if (recording && !isCancelled() && recorder != null &&
                                    recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                                // A stopped recorder, either new or paused by the keep-alive
                                // sleep, is started and the loop rechecks the flags before
                                // reading.
                                if (recording && !isCancelled() && recorder != null &&
                                        recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                                    recorder.startRecording();
                                    continue;
                                }
                                recorder.read(audioData, 0, VALUE.BUFFERSIZE + 3);
                                synchronized (bufferQueue) {
                                    if (bufferQueue.size() > PROCESS_AUDIO_DATA_COUNT)
                                        bufferQueue.clear();

                                    // Cloned because audioData is reused by the next read, and the
                                    // queue must not share that array.
                                    bufferQueue.add(audioData.clone());
                                    bufferQueue.notify();
                                    proccessCount++;
                                    process(bufferQueue.poll());
                                }

                                if (recording && !isCancelled() && keepAliveInterval > 0
                                        && proccessCount > PROCESS_AUDIO_DATA_COUNT) {
                                    proccessCount = 0;
                                    if (recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                                        recorder.stop();
                                    }
                                    Log.e("Signal Detector Lib", "Detection sleeping...");
                                    Thread.sleep(keepAliveInterval);
                                }
                            }
                        }
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (recorder != null) {
                        recorder.stop();
                        recorder.release();
                        recorder = null;
                    }

                    setRecordStateReady(true);
                    // Only the current task resets the flags, so an older task ending after
                    // startDetect launched a newer one leaves the newer task's flags alone.
                    if (processAsyncTask == this) {
                        stopped = true;
                        recording = false;
                    }
                    isAlive = false;

                    Log.d("Signal Detector Lib", "Detection terminated");
                }
            }
            return null;
        }

        private void process(short[] shortData) {

            statistics.totalBlock++;
            for (int i = 0; i < bufferSize; ++i) {
                Short tmp = shortData[i];
                doubleData[i] = (double) tmp;
            }
            long x = System.currentTimeMillis();
            preprocess(doubleData);
            fft.doFFT(doubleData);

            statistics.data = fft.freqSeqFFT(VALUE.FREQ_SEQ);

            // Incremental mean in long arithmetic: with previous average 4, totalBlock now 3 and 7
            // ms elapsed, (4 * 2 + 7) / 3 = 5.
            statistics.stat_AvgProcessTime = ((statistics.stat_AvgProcessTime * (statistics.totalBlock - 1))
                    + (System.currentTimeMillis() - x)) / statistics.totalBlock;
            double max = Double.NEGATIVE_INFINITY;
            int maxIndex = -1;

            for (int j = 0; j < VALUE.NO_FREQ; ++j) {
                statistics.totalDB[j] += statistics.data[j];
                // Running mean truncated to three decimals; for j > 0 it is then made relative to
                // index 0, which this loop has already computed at j = 0.
                statistics.avgFreqDB[j] = ((int) (statistics.totalDB[j] * 1000 / statistics.totalBlock)) / 1000.0;
                if (j != 0) {
                    statistics.avgFreqDB[j] = (int) ((statistics.avgFreqDB[j] - statistics.avgFreqDB[0]) * 1000) / 1000.0;
                }
                // Strict comparison, so on equal values the lower index wins.
                if (max < (statistics.data[j] - VALUE.COEF2[j])) {
                    max = statistics.data[j] - VALUE.COEF2[j];
                    maxIndex = j;
                }
            }
            // Index 0 is the reference level, so its relative value is always zero.
            statistics.avgFreqDB[0] = 0.0;
            statistics.stat_TotalFreq++;

            if (max == Double.NEGATIVE_INFINITY) max = VALUE.DB_THRESHOLD;

            // check for maxIndex first
            if (maxIndex != -1) {
                int tmpf = findFreq(maxIndex);
                // Consecutive blocks with the same strongest tone feed the decoder once; a null
                // result means the decoder needs more tones.
                if (fapprox != tmpf) {
                    fapprox = tmpf;
                    String result = s.setNextCode(maxIndex);
                    if (result != null) {
                        statistics.stat_TotalSig++;
                        if (result.equals("mergefail")
                                || result.equals("errorsignal")
                                || result.equals("blockmiss")
                                || result.equals("syncfail")) {
                            if (result.equals("syncfail")) {
                                if (responseListener != null) {
                                    responseListener.onResponseReceived(-2);
                                }
                            }
                            // One timer at a time: the first failure arms it, and after timeout ms
                            // it clears lastCode and reports -1 from the timer thread unless a
                            // success cancels it first.
                            if (!timerEnabled) {
                                timerEnabled = true;
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        lastCode = -1;
                                        if (responseListener != null)
                                            responseListener.onResponseReceived(-1);
                                        Log.d("Signal Detector Lib", "return shop ID: " + lastCode);
                                        timerEnabled = false;
                                    }
                                }, timeout);
                            }
                            statistics.codeString = null;
                        } else {
                            if (timerEnabled) {
                                timerEnabled = false;
                                timer.cancel();
                            }
                            // The first success records time-to-first-detection; later ones give
                            // the mean interval, e.g. 600 ms since the first success with stat_Sig
                            // 2 gives 300.
                            if (statistics.stat_Sig == 0
                                    || statistics.avgTimeMark == 0) {
                                statistics.avgTimeMark = System
                                        .currentTimeMillis();
                                statistics.stat_DetectTime = System
                                        .currentTimeMillis()
                                        - statistics.startTimeMark;
                            } else
                                statistics.stat_AvgTime = (System
                                        .currentTimeMillis() - statistics.avgTimeMark)
                                        / statistics.stat_Sig;
                            statistics.stat_Sig++;
                            statistics.codeString = result;
                            if (responseListener != null) {
                                // With duplicate checking on, repeated detections of the same
                                // indoor code are reported once until resetShopId or startDetect
                                // clears lastCode.
                                if (isDuplicateCheck()) {
                                    if (s.fd.indoorCode != lastCode) {
                                        lastCode = s.fd.indoorCode;
                                        responseListener
                                                .onResponseReceived(lastCode);
                                        Log.d("Signal Detector Lib", "return shop ID: " + lastCode);
                                    }
                                } else {
                                    lastCode = s.fd.indoorCode;
                                    responseListener.onResponseReceived(lastCode);
                                    Log.d("Signal Detector Lib", "return shop ID: " + lastCode);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Filter output buffer reused for every block, so preprocess is not reentrant.
     */
    private double[] samples = new double[VALUE.BUFFERSIZE];

    /*
     * third-order high-pass filter of the audio buffer into samples,
     * followed by a windowed copy of the result
     */
    private void preprocess(double[] audioBuffer) {
        int i;
        double aout1 = 0.0;
        double aout2 = 0.0;
        double aout3 = 0.0;

        double ivar;
        double ia0, ia1, ia2, ia3, ib1, ib2, ib3;
        double icut;
        icut = VALUE.FREQ_SEQ[0] - 50;         // HPF cutoff frequency
        // Coefficients use a 44100 Hz rate and are recomputed per call; filter state starts at
        // zero for each block, so blocks are filtered independently.
        ivar = Math.tan(Math.PI * icut / 44100.0);
        ia0 = 1.0 / (1.0 + 2.0 * ivar + 2.0 * ivar * ivar + ivar * ivar * ivar);
        ia1 = 3.0 * ia0;
        ia2 = 3.0 * ia0;
        ia3 = ia0;
        ib1 = (3.0 + 2.0 * ivar - 2.0 * ivar * ivar - 3.0 * ivar * ivar * ivar) * ia0;
        ib2 = (3.0 - 2.0 * ivar - 2 * ivar * ivar + 3.0 * ivar * ivar * ivar) * ia0;
        ib3 = (1.0 - 2.0 * ivar + 2.0 * ivar * ivar - ivar * ivar * ivar) * ia0;
        for (i = 3; i < VALUE.BUFFERSIZE + 3; i++) {
            double adel1 = audioBuffer[i];
            double adel2 = audioBuffer[i - 1];
            double adel3 = audioBuffer[i - 2];
            // The sample three positions back is the current input and the newer three act as the
            // delays, so output i - 3 depends on input i - 3 through i.
            double ainput = audioBuffer[i - 3];
            double aout = ia0 * ainput + ia1 * adel1 + ia2 * adel2 + ia3
                    * adel3 - ib1 * aout1 - ib2 * aout2 - ib3
                    * aout3;
            aout3 = aout2;
            aout2 = aout1;
            aout1 = aout;
            samples[i - 3] = aout;
        }

        double[] windowed = samples.clone();

        for (i = 0; i < VALUE.BUFFERSIZE; i++) {
            // Scaled by 10000 along with the window before the FFT.
            windowed[i] *= 10000 * window[i];
        }
        // Only the first BUFFERSIZE entries are overwritten; the FFT then runs on the caller's
        // array in place.
        System.arraycopy(windowed, 0, audioBuffer, 0, VALUE.BUFFERSIZE);
    }

    class TeleListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // Ringing and off-hook both stop detection as stopRecordService does, without
                // clearing the queue.
                case TelephonyManager.CALL_STATE_RINGING:
                    recording = false;
                    stopped = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    recording = false;
                    stopped = true;
                    break;
                // Returning to idle does not resume; startDetect must be called again.
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
            }
        }
    }
}
