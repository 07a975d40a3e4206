/*
 * A Robolectric test runs SeldeliaService on a device without Bluetooth LE. Through
 * ShadowAudioRecord, the microphone is fed a SonicTransmitter tone stream holding a stale shop
 * code and then a current one. The test waits for the IbeaconService start that reports the zone,
 * then for the server to list the salon. tearDown clears the static audio source so it cannot feed
 * a later test.
 */
package com.seldelia.sonic.complex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.model.JSLogin;
import com.nd.hairdressing.customer.service.IbeaconService;
import com.nd.hairdressing.customer.service.SeldeliaService;
import com.seldelia.ZoneReports;
import com.seldelia.sonic.utils.SonicTransmitter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SonicZoneTest {
	private ServiceController<SeldeliaService> service;

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		ShadowAudioRecord.clearSource();
	}

	/**
	 * No Bluetooth LE, so the default protocol falls back to the microphone. A shop code stamped
	 * three hours ago fails the time check and is not reported; the current one is, through
	 * IbeaconService as an arrival (status 2) at the shop's salon.
	 */
	@Test
	public void shopCodeHeardOnMicrophoneIsReportedAndStaleCodeIsNot() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		JSLogin user = TestServer.login("13900001101");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		for (String feature : new String[] { PackageManager.FEATURE_LOCATION, PackageManager.FEATURE_WIFI,
				PackageManager.FEATURE_MICROPHONE, PackageManager.FEATURE_TELEPHONY }) {
			pm.setSystemFeature(feature, true);
		}
		// Bluetooth LE is switched off explicitly so the service takes the microphone path.
		pm.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the phone's clock is right
		// Both timestamps are taken in Hong Kong time, the zone the shop codes carry.
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Hong_Kong"));
		Calendar stale = (Calendar) now.clone();
		stale.add(Calendar.HOUR_OF_DAY, -3);
		// Shop 3's stale code plays first, so if it were reported, the first report would carry 3
		// instead of 1.
		ShadowAudioRecord.setSource(SonicTransmitter.microphone(SonicTransmitter.codes(3, stale),
				SonicTransmitter.codes(1, now)));

		service = Robolectric.buildService(SeldeliaService.class).create().startCommand(0, 1);

		final Intent[] reports = new Intent[1];
		// The one-element array lets the lambda hand back the report it found; ZoneReports.next
		// consumes recorded service starts as it scans them.
		TestServer.waitFor(() -> (reports[0] = ZoneReports.next(app)) != null);
		Intent report = reports[0];
		assertEquals(1, report.getLongExtra(IbeaconService.PARAM_IBEACON, 0));
		assertEquals(2, report.getIntExtra(IbeaconService.PARAM_STATUS, 0));
		ZoneReports.deliver(report, user.getuId(), 101); // shop code 1 is salon 101's
	}
}
