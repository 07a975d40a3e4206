/*
 * Runs iBeacon detection by binding to IBeaconService and turning its broadcasts into
 * IBeaconCallback calls. start registers the receiver, binds the service if Bluetooth LE is
 * present and enabled, and arms a timer that reports BLE_NOT_FOUND unless a ranging broadcast
 * restarts it. Bluetooth state broadcasts unbind the service when the radio turns off and rebind
 * it when it turns on. Each setter stores its value and forwards it to the service when one is
 * connected. On connect, only the moving-average size, guard time and RSSI filter are pushed to
 * the service.
 */
package com.seldelia.ibeacon;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import com.seldelia.debug.Log;
import com.radiusnetworks.ibeacon.BleNotAvailableException;

import java.util.Timer;
import java.util.TimerTask;

public class IBeaconDetector {
	private static final String TAG = IBeaconDetector.class.getName();
	/**
	 * Shared instance that getInstance creates lazily; each call overwrites its context.
	 */
	private static IBeaconDetector detector = null;
	
	private Context context;
	private IBeaconService iService;
	private IBeaconCallback callback;

	private Timer noBLEDetectedTimer;

	/**
	 * True from a successful bind request until unbind or disconnect; unbindService checks it so
	 * it never unbinds twice.
	 */
	private boolean mBound = false;

	/**
	 * Tracks whether the receiver is registered, so that stop and the error path unregister it
	 * only once.
	 */
	private boolean registeredCallback = false;

	/**
	 * Milliseconds without a ranging broadcast before BLE_NOT_FOUND is reported.
	 */
	private long timeout = 10 * 1000;

	private int movingAverageSize = 5;
	private int alterIDGuardTime = 5 * 1000;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// After stop clears the callback, any broadcasts still arriving are ignored.
			if (callback != null) {
				if (intent.getAction().equals(
						"com.seldelia.IBeaconBoastcastIntent.enter")) {
					// The device id is the Major extra, or -1 when it is absent; the RSSI defaults
					// to 0.
					int deviceID = intent.getIntExtra("Major", -1);
					int rssi = intent.getIntExtra("rssi",0);

					Log.d(TAG, String.format("[%s] [%d]", deviceID, rssi));

					callback.onDeviceDiscovery(deviceID, rssi);

				} else if (intent.getAction().equals(
						"com.seldelia.IBeaconBoastcastIntent.ranging")) {
					// Each ranging broadcast restarts the countdown, so BLE_NOT_FOUND fires only
					// after 10 s of silence.
					startTimer();
				} else if (intent.getAction().equals(
						"com.seldelia.IBeaconBoastcastIntent.data")) {
					int deviceID = intent.getIntExtra("Major", -1);
					int rssi = intent.getIntExtra("rssi",0);
					Log.d(TAG, String.format("[%s] [%d]", deviceID, rssi));
					callback.onDeviceDiscovery(deviceID, rssi);
				} else if (intent.getAction().equals(
						"com.seldelia.IBeaconBoastcastIntent.error")) {
					// The errorCode extra is expected to hold an IBErrorCode; an absent extra
					// passes null to onError.
					callback.onError((IBErrorCode) intent.getSerializableExtra("errorCode"));
				} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent
						.getAction())) {
					if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
						callback.onError(IBErrorCode.BLUETOOTH_POWER_OFF);
						// Unbinding while the radio is off means the service stops scanning until
						// it is rebound on STATE_ON.
						unbindService();
					} else if (intent.getIntExtra(
							BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
						try {
							// BLUETOOTH_POWER_ON is reported only when the rebind was requested;
							// an exception for missing LE support is dropped here.
							if (bindService()) {
								callback.onError(IBErrorCode.BLUETOOTH_POWER_ON);
							}
						} catch (BleNotAvailableException e) {
						}
					}
				
				}
			}
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			IBeaconService.LocalBinder binder = (IBeaconService.LocalBinder) service;
			iService = binder.getService();

			// The service instance is new, so the stored settings are pushed to it before mBound
			// is set.
			setMovingAverageSize(movingAverageSize);
			setAlterIDGuardTime(alterIDGuardTime);
			setHighestRssiFilterEnabled();

			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBound = false;
		}
	};

	public static IBeaconDetector getInstance(Context context) {
		if (detector == null) {
			detector = new IBeaconDetector();
		}
		detector.context = context;
		return detector;
	}

	public IBeaconDetector() {
		// Adds to a filter that already holds the enter action from its field initializer, which
		// runs before this body; exit broadcasts match no receiver branch and are dropped.
		boardcastFilter.addAction("com.seldelia.IBeaconBoastcastIntent.exit");
		boardcastFilter.addAction("com.seldelia.IBeaconBoastcastIntent.ranging");
		boardcastFilter.addAction("com.seldelia.IBeaconBoastcastIntent.error");
		boardcastFilter.addAction("com.seldelia.IBeaconBoastcastIntent.data");

		boardcastFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
	}

	/**
	 * Returns true whenever a context is set, even if Bluetooth is off. In that case
	 * BLUETOOTH_POWER_OFF is reported, the timer still runs, and a later STATE_ON broadcast
	 * rebinds the service.
	 */
	public boolean start(IBeaconCallback callback) {
		try {
			if (context != null) {
				this.callback = callback;
				registerReceiver();
				registeredCallback = true;
				if (bindService()) {
				} else if (this.callback != null) {
					this.callback.onError(IBErrorCode.BLUETOOTH_POWER_OFF);
				}
				startTimer();
				return true;
			}
		} catch (BleNotAvailableException e) {
			if (context != null && registeredCallback) {
				context.unregisterReceiver(receiver);
				registeredCallback = false;
			}
			if (this.callback != null) {
				this.callback.onError(IBErrorCode.BLE_NOT_SUPPORTED);
			}
		}

		return false;
	}

	public void stop() {
		// The callback is cleared first, so a timer or broadcast that races with teardown calls
		// nothing.
		callback = null;
		stopTimer();
		unbindService();
		if (context != null && registeredCallback) {
			context.unregisterReceiver(receiver);
			registeredCallback = false;
		}
	}

	@SuppressLint("NewApi")
	private void registerReceiver() {
		// Apps other than the system cannot send the receiver broadcasts: on API 33 and later it is
		// not exported, and before that a sender must hold the app's own signature permission.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, boardcastFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, boardcastFilter, context.getPackageName()
					+ ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	private boolean bindService() {
		// A return of true means the bind was requested, not completed; mBound records the
		// request so that it can be unbound before onServiceConnected runs.
		if (context != null && checkAvailability()) {
			mBound = context.bindService(new Intent(context, IBeaconService.class),
					mConnection, Context.BIND_AUTO_CREATE);
			return true;
		} else {
			return false;
		}
	}

	private void unbindService() {
		if (mBound && context != null) {
			context.unbindService(mConnection);
			mBound = false;
		}
	}

	@SuppressLint("NewApi")
	private boolean checkAvailability() {
		// A missing LE feature throws, while a disabled adapter only returns false; start treats
		// the two cases differently.
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			throw new BleNotAvailableException(
					"Bluetooth LE not supported by this device");
		}
		Boolean isBleSupported = false;
		BluetoothManager manager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter = manager.getAdapter();
		isBleSupported = mBluetoothAdapter.isEnabled();
		return isBleSupported;
	}

	private void startTimer() {
		// Cancels any earlier countdown so that only one BLE_NOT_FOUND timer is pending at a time.
		stopTimer();

		noBLEDetectedTimer = new Timer();
		noBLEDetectedTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (callback != null) {
					// Runs on the Timer thread, so onError may arrive off the main thread.
					callback.onError(IBErrorCode.BLE_NOT_FOUND);
				}

			}
		}, timeout);
	}

	private void stopTimer() {
		if (noBLEDetectedTimer != null) {
			noBLEDetectedTimer.cancel();
			noBLEDetectedTimer.purge();
			noBLEDetectedTimer = null;
		}
	}

	private boolean backgroundMode = false;

	public void setBackgroundMode(boolean backgroundMode) {
		this.backgroundMode = backgroundMode;
		if (iService != null){
			iService.setBackgroundMode(backgroundMode);
		}
	}
	/**
	 * These no-argument setters resend the stored value, which defaults to 0, false or true, to a
	 * connected service and do nothing otherwise.
	 */
	public void setBackgroundMode(){		
		if (iService != null){
			iService.setBackgroundMode(backgroundMode);
		}
	}

	private long backgroundScanPeriod = 0;

	public void setBackgroundScanPeriod(long backgroundScanPeriod) {
		this.backgroundScanPeriod = backgroundScanPeriod;
		if (iService != null){
			iService.setBackgroundScanPeriod(backgroundScanPeriod);
		}
	}
	
	public void setBackgroundScanPeriod() {
		if (iService != null){
			iService.setBackgroundScanPeriod(backgroundScanPeriod);
		}
	}

	private long backgroundBetweenScanPeriod = 0;

	public void setBackgroundBetweenScanPeriod(long backgroundBetweenScanPeriod) {
		this.backgroundBetweenScanPeriod = backgroundBetweenScanPeriod;
		if (iService != null){
			iService.setBackgroundBetweenScanPeriod(backgroundBetweenScanPeriod);
		}
	}
	public void setBackgroundBetweenScanPeriod() {
		if (iService != null){
			iService.setBackgroundBetweenScanPeriod(backgroundBetweenScanPeriod);
		}
	}

	private long foregroundBetweenScanPeriod = 0;

	public void setForegroundBetweenScanPeriod(long foregroundBetweenScanPeriod) {
		this.foregroundBetweenScanPeriod = foregroundBetweenScanPeriod;
		if (iService != null){
			iService.setForegroundBetweenScanPeriod(foregroundBetweenScanPeriod);
		}
	}
	public void setForegroundBetweenScanPeriod() {
		if (iService != null){
			iService.setForegroundBetweenScanPeriod(foregroundBetweenScanPeriod);
		}
	}

	private long foregroundScanPeriod = 0;

	public void setForegroundScanPeriod(long foregroundScanPeriod) {
		this.foregroundScanPeriod = foregroundScanPeriod;
		if (iService != null){
			iService.setForegroundScanPeriod(foregroundScanPeriod);
		}
	}
	public void setForegroundScanPeriod() {
		if (iService != null){
			iService.setForegroundScanPeriod(foregroundScanPeriod);
		}
	}

	/**
	 * True by default; onServiceConnected forwards it through the no-argument setter.
	 */
	private boolean highestRssiFilterEnabled = true;

	public void setHighestRssiFilterEnabled(boolean highestRssiFilterEnabled) {
		this.highestRssiFilterEnabled = highestRssiFilterEnabled;
		if (iService != null){
			iService.setHighestRssiFilterEnabled(highestRssiFilterEnabled);
		}
	}
	public void setHighestRssiFilterEnabled() {
		if (iService != null){
			iService.setHighestRssiFilterEnabled(highestRssiFilterEnabled);
		}
	}

	/**
	 * Initialized with the enter action, which has a receiver branch that the constructor does not
	 * add.
	 */
	private IntentFilter boardcastFilter = new IntentFilter(
			"com.seldelia.IBeaconBoastcastIntent.enter");

	public int getMovingAverageSize() {
		return movingAverageSize;
	}

	/**
	 * Called from onServiceConnected with the stored value, so a change made before binding still
	 * reaches the service.
	 */
	public void setMovingAverageSize(int movingAverageSize) {
		this.movingAverageSize = movingAverageSize;
		if (iService != null){
			iService.setMovingAverageSize(movingAverageSize);
		}
	}

	public int getAlterIDGuardTime() {
		return alterIDGuardTime;
	}

	/**
	 * Stored in ms, 5 s by default, and pushed on connect in the same way as the moving-average
	 * size.
	 */
	public void setAlterIDGuardTime(int alterIDGuardTime) {
		this.alterIDGuardTime = alterIDGuardTime;
		if (iService != null){
			iService.setAlterIDGuardTime(alterIDGuardTime);
		}
	}
	
}
