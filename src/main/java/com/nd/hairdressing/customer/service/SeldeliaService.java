/*
 * Drives the Seldelia zone engine from a service. onCreate fetches the shared engine and installs
 * a background-detection adapter whose callbacks do nothing. Every onStartCommand calls start
 * again with a fresh adapter. onDestroy stops the engine. Each in-zone detection is compared
 * against previousID, which every detection overwrites. Only Sonic or iBeacon zones whose id
 * differs from the previous one show a toast and start IbeaconService with STATUS_COME.
 */
package com.nd.hairdressing.customer.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.Toast;

import com.seldelia.engine.KWAppCycleAdapter;
import com.seldelia.engine.KWBackgroundDetectionAdapter;
import com.seldelia.engine.KWBase;
import com.seldelia.engine.KWEngine;
import com.seldelia.engine.KWEngineAdapter;
import com.seldelia.engine.KWException;
import com.seldelia.engine.KWMode;
import com.seldelia.engine.KWZone;
import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.customer.manager.ManagerFactory;

/**
 * Runs the Seldelia engine and starts IbeaconService when a Sonic or iBeacon zone is entered that
 * differs from the last one detected.
 */
public class SeldeliaService extends CustomerBaseService {

	private KWEngine mKwEngine;
	private KWAppCycleAdapter mKwAppCycleAdapter;
	private KWBackgroundDetectionAdapter mKwBackgroundDetectionAdapter;
	/**
	 * Id of the last zone reported in-zone; -1 lets the first detection always count as new.
	 */
	private int previousID = -1;

	private static final int STATUS_COME = 2;
	private static final int STATUS_LEAVE = 3;

	/**
	 * Builds a dialog with a single OK button; pressing it posts the beacon notify action with the
	 * given id and status.
	 */
	private void doInZone(final long ibeaconId, final int status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				postAction(new IbeaconNotifyAction(ibeaconId, status));
			}
		});
		AlertDialog dialog = builder.create();
		// A service has no activity window, so the dialog is raised as a system alert window;
		// showing it needs the system-alert-window permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	/**
	 * Must run before startSeldelia, which uses mKwEngine; onCreate calls it before any
	 * onStartCommand.
	 */
	private void initSeldelia() {
		mKwEngine = KWEngine.getSharedEngine(this);
		mKwAppCycleAdapter = mKwEngine.getAppLifecycle();
		mKwBackgroundDetectionAdapter = new KWBackgroundDetectionAdapter() {
			@Override
			public void onDidEnterForeground() {

			}

			@Override
			public void onDidEnterBackground() {

			}
		};
		mKwEngine.setBackgroundDetectionAdapter(mKwBackgroundDetectionAdapter);
	}

	private void startSeldelia() {
		// Called on every start command, so repeated startService calls restart the engine with a
		// new adapter each time.
		mKwEngine.start(new KWEngineAdapter() {

			@Override
			public void onDetectedOutZone(KWBase zone) {
			}

			@Override
			public void onDetectedInZone(KWZone zone) {
				// Trace: detections 5, 5, 7 start IbeaconService for 5 and then 7; the second 5 is
				// skipped as a repeat.
				if (previousID != zone.getZoneId()) {
					if (zone.getMode() == KWMode.Sonic || zone.getMode() == KWMode.iBeacon) {
						Toast.makeText(SeldeliaService.this, "come in " + zone.getZoneId(), Toast.LENGTH_LONG).show();

						IbeaconService.startService(getBaseContext(), zone.getZoneId(), STATUS_COME);
					}
				}
				// Updated for every mode, so a non-Sonic, non-iBeacon zone 7 followed by a Sonic
				// zone 7 does not fire.
				previousID = zone.getZoneId();
			}

			@Override
			public void onDetectedFailure(KWException e) {

			}
		});
	}

	private void stopSeldelia() {
		mKwEngine.stop();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initSeldelia();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the engine that start command runs left running.
		stopSeldelia();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startSeldelia();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Duplicate of IbeaconService's nested action; both report through notifyComeOrLeave.
	 */
	private class IbeaconNotifyAction extends Action<Action.Result> {

		private long ibeaconId;
		private int status;

		public IbeaconNotifyAction(long ibeaconId, int status) {
			this.ibeaconId = ibeaconId;
			this.status = status;
		}

		@Override
		public Result execute() throws NdException {
			ManagerFactory.getUserInstance().notifyComeOrLeave(ibeaconId, status);
			return Result.SUCCESS;
		}

	}

}
