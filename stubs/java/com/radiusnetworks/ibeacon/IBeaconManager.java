// Stand-in for Radius Networks' Android iBeacon library: IBeaconManager, a Bluetooth LE device
// stand-in over the platform's BluetoothLeScanner. bind() connects the consumer on the main
// thread; ranging runs one platform scan per scan period, collects the iBeacon advertisements it
// reports and gives the RangeNotifier, for every ranged region, the beacons that match it.
package com.radiusnetworks.ibeacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IBeaconManager {

	private static IBeaconManager sInstance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<IBeaconConsumer> consumers = new ArrayList<IBeaconConsumer>();
	private final List<Region> rangedRegions = new ArrayList<Region>();
	/** Beacons seen in the current scan period, by uuid:major:minor, latest reading kept. */
	private final Map<String, IBeacon> seen = new LinkedHashMap<String, IBeacon>();
	private RangeNotifier rangeNotifier;
	private BluetoothLeScanner scanner;
	private boolean cycling;

	private boolean backgroundMode;
	private long foregroundScanPeriod = 1100;
	private long foregroundBetweenScanPeriod = 0;
	private long backgroundScanPeriod = 10000;
	private long backgroundBetweenScanPeriod = 5 * 60 * 1000;

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			IBeacon beacon = IBeacon.fromScanResult(result);
			if (beacon != null) {
				synchronized (seen) {
					seen.put(beacon.getProximityUuid() + ":" + beacon.getMajor() + ":" + beacon.getMinor(), beacon);
				}
			}
		}

		@Override
		public void onBatchScanResults(List<ScanResult> results) {
			for (ScanResult result : results) {
				onScanResult(0, result);
			}
		}
	};

	private final Runnable startCycle = new Runnable() {
		@Override
		public void run() {
			startScan();
			handler.postDelayed(endCycle, backgroundMode ? backgroundScanPeriod : foregroundScanPeriod);
		}
	};

	private final Runnable endCycle = new Runnable() {
		@Override
		public void run() {
			reportRanging();
			// Each cycle is a new scan, so the platform reports again every device in range.
			stopScan();
			long between = backgroundMode ? backgroundBetweenScanPeriod : foregroundBetweenScanPeriod;
			if (between > 0) {
				handler.postDelayed(startCycle, between);
			} else {
				startCycle.run();
			}
		}
	};

	private IBeaconManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized IBeaconManager getInstanceForApplication(Context context) {
		if (sInstance == null) {
			sInstance = new IBeaconManager(context);
		}
		return sInstance;
	}

	/**
	 * Throws when the device has no Bluetooth LE; returns whether Bluetooth is on.
	 */
	public boolean checkAvailability() throws BleNotAvailableException {
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			throw new BleNotAvailableException("Bluetooth LE not supported by this device");
		}
		BluetoothAdapter adapter = adapter();
		return adapter != null && adapter.isEnabled();
	}

	public void bind(final IBeaconConsumer consumer) {
		if (!consumers.contains(consumer)) {
			consumers.add(consumer);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (consumers.contains(consumer)) {
					consumer.onIBeaconServiceConnect();
				}
			}
		});
	}

	/**
	 * When the last consumer leaves, ranging stops.
	 */
	public void unBind(IBeaconConsumer consumer) {
		consumers.remove(consumer);
		if (consumers.isEmpty()) {
			handler.removeCallbacks(startCycle);
			handler.removeCallbacks(endCycle);
			cycling = false;
			stopScan();
			rangedRegions.clear();
			synchronized (seen) {
				seen.clear();
			}
		}
	}

	public void setRangeNotifier(RangeNotifier notifier) {
		rangeNotifier = notifier;
	}

	/**
	 * Unlike the Radius Networks library, which throws RemoteException when the manager is not yet
	 * bound to its service, this stub starts ranging whether or not bind() has been called.
	 */
	public void startRangingBeaconsInRegion(Region region) throws RemoteException {
		rangedRegions.add(region);
		if (!cycling) {
			cycling = true;
			startCycle.run();
		}
	}

	public void setBackgroundMode(IBeaconConsumer consumer, boolean backgroundMode) {
		this.backgroundMode = backgroundMode;
	}

	public void setForegroundScanPeriod(long period) {
		foregroundScanPeriod = period;
	}

	public void setForegroundBetweenScanPeriod(long period) {
		foregroundBetweenScanPeriod = period;
	}

	public void setBackgroundScanPeriod(long period) {
		backgroundScanPeriod = period;
	}

	public void setBackgroundBetweenScanPeriod(long period) {
		backgroundBetweenScanPeriod = period;
	}

	private void reportRanging() {
		List<IBeacon> beacons;
		synchronized (seen) {
			beacons = new ArrayList<IBeacon>(seen.values());
			seen.clear();
		}
		if (rangeNotifier == null) {
			return;
		}
		for (Region region : new ArrayList<Region>(rangedRegions)) {
			List<IBeacon> inRegion = new ArrayList<IBeacon>();
			for (IBeacon beacon : beacons) {
				if (region.matches(beacon)) {
					inRegion.add(beacon);
				}
			}
			rangeNotifier.didRangeBeaconsInRegion(inRegion, region);
		}
	}

	/**
	 * Scans only while Bluetooth is on; otherwise the cycles report no beacons.
	 */
	private void startScan() {
		if (scanner == null) {
			BluetoothAdapter adapter = adapter();
			if (adapter != null && adapter.isEnabled()) {
				scanner = adapter.getBluetoothLeScanner();
				if (scanner != null) {
					scanner.startScan(scanCallback);
				}
			}
		}
	}

	private void stopScan() {
		if (scanner != null) {
			scanner.stopScan(scanCallback);
			scanner = null;
		}
	}

	private BluetoothAdapter adapter() {
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		return manager == null ? null : manager.getAdapter();
	}
}
