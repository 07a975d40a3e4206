/*
 * Reports the user coming to or leaving a beacon. startService packs the beacon id and status into
 * intent extras. onStartCommand reads them back and posts an IbeaconNotifyAction. That action's
 * execute hands both values to the user manager's notifyComeOrLeave. The service keeps no state
 * between commands.
 */
package com.nd.hairdressing.customer.service;

import android.content.Context;
import android.content.Intent;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.customer.manager.ManagerFactory;

public class IbeaconService extends CustomerBaseService {

	public static final String PARAM_IBEACON = "ibeacon";
	public static final String PARAM_STATUS = "status";

	/**
	 * SeldeliaService passes its STATUS_COME value of 2 as status.
	 */
	public static void startService(Context context, long ibeacon, int status) {
		Intent service = new Intent(context, IbeaconService.class);
		service.putExtra(PARAM_IBEACON, ibeacon);
		service.putExtra(PARAM_STATUS, status);
		context.startService(service);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Missing extras fall back to 0 for both id and status, and the action is still
			// posted.
			long ibeacon = intent.getLongExtra(PARAM_IBEACON, 0);
			int status = intent.getIntExtra(PARAM_STATUS, 0);
			postAction(new IbeaconNotifyAction(ibeacon, status));
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Same body as SeldeliaService's nested action of this name; the two must be kept in step by
	 * hand.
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
			// Reports SUCCESS whenever notifyComeOrLeave returns; an NdException it throws leaves
			// execute instead.
			return Result.SUCCESS;
		}

	}

}
