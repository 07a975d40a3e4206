package com.seldelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.client.OrderClient;
import com.nd.hairdressing.customer.dao.net.model.JSOrderSelectSalon;
import com.nd.hairdressing.customer.service.IbeaconService;

import org.robolectric.Robolectric;

/**
 * The app's side of a detected zone: SeldeliaService starts IbeaconService, which reports the
 * arrival to the replacement server; the server then lists the beacon's salon among the user's.
 */
public final class ZoneReports {

	/** The next start of IbeaconService, other services (the engine's bound ones) left aside. */
	public static Intent next(Application app) {
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			if (i.getComponent().getClassName().equals(IbeaconService.class.getName())) {
				return i;
			}
		}
		return null;
	}

	/** Runs IbeaconService with the report and waits until the server lists the salon for the user. */
	public static void deliver(Intent report, final long userId, final long salonId) throws Exception {
		Robolectric.buildService(IbeaconService.class, report).create().startCommand(0, 1);
		TestServer.waitFor(() -> {
			for (JSOrderSelectSalon s : OrderClient.getSelectSalonList(userId, 0, 20)) {
				if (s.getId() == salonId) {
					return true;
				}
			}
			return false;
		});
	}
}
