package com.seldelia.ibeacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.model.JSLogin;
import com.nd.hairdressing.customer.service.IbeaconService;
import com.nd.hairdressing.customer.service.SeldeliaService;
import com.seldelia.ZoneReports;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BeaconZoneTest {
	private ServiceController<SeldeliaService> service;
	private ServiceController<IBeaconService> beacons;

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
			beacons.unbind().destroy();
		}
	}

	/**
	 * With Bluetooth LE on, the engine ranges beacons through IBeaconService. A beacon's minor must
	 * follow the one ranged before it: the first sighting is not trusted; the next, whose minor
	 * carries the position the first announced, reports the beacon's major as the
	 * zone, and the app reports the arrival to the server.
	 */
	@Test
	public void beaconWithChainedMinorIsReportedAsZone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JSLogin user = TestServer.login("13900001102");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		for (String feature : new String[] { PackageManager.FEATURE_LOCATION, PackageManager.FEATURE_WIFI,
				PackageManager.FEATURE_BLUETOOTH, PackageManager.FEATURE_BLUETOOTH_LE }) {
			pm.setSystemFeature(feature, true);
		}
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bluetooth).setEnabled(true);

		service = Robolectric.buildService(SeldeliaService.class).create();
		// The platform's side of the bind: IBeaconService created and bound.
		Intent bind = new Intent(app, IBeaconService.class);
		beacons = Robolectric.buildService(IBeaconService.class, bind).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, IBeaconService.class), beacons.get().onBind(bind));
		service.startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		range(bluetooth, 0x5300); // minor: next position 5, this position 3
		assertNull(ZoneReports.next(app));
		range(bluetooth, 0x2500); // minor: this position 5
		Intent report = ZoneReports.next(app);
		assertNotNull(report);
		assertEquals(2, report.getLongExtra(IbeaconService.PARAM_IBEACON, 0));
		assertEquals(2, report.getIntExtra(IbeaconService.PARAM_STATUS, 0));
		ZoneReports.deliver(report, user.getuId(), 102); // beacon 2 hangs in salon 102
	}

	/** One scan period in which the scanner sees the default-UUID beacon with major 2 and this minor. */
	private static void range(BluetoothAdapter bluetooth, int minor) {
		byte[] adv = new byte[30];
		byte[] head = { 2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 21 };
		System.arraycopy(head, 0, adv, 0, head.length);
		String uuid = "24AEA69199494C2DB997B40AC22EBD16";
		for (int i = 0; i < 16; i++) {
			adv[9 + i] = (byte) Integer.parseInt(uuid.substring(2 * i, 2 * i + 2), 16);
		}
		int[] tail = { 0, 2, minor >> 8, minor & 0xFF, -59 };
		for (int i = 0; i < tail.length; i++) {
			adv[25 + i] = (byte) tail[i];
		}
		ScanResult result = new ScanResult(bluetooth.getRemoteDevice("00:11:22:33:44:55"),
				ScanRecord.parseFromBytes(adv), -60, 0);
		for (ScanCallback callback : shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks()) {
			callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
