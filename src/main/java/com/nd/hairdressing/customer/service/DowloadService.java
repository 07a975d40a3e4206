/*
 * Bare service with no start handling; onBind returns null, so it cannot be bound.
 */
package com.nd.hairdressing.customer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DowloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
