/*
 * Shows a consumption notice for a transaction settlement. startService puts the settlement into
 * an intent extra, and onStartCommand reads it back and posts an action that loads the card named
 * by the settlement's card id. The response handler stores the settlement and card in mData and
 * mCard and then calls doNotify. doNotify reads both fields. It builds a status-bar notification
 * that opens the card page when SystemUtil.isBackground reports true; otherwise it starts
 * DialogActivity.
 */
package com.nd.hairdressing.customer.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.utils.SystemUtil;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCard;
import com.nd.hairdressing.customer.dao.net.model.JSTransactionSettle;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.page.DialogActivity;
import com.nd.hairdressing.customer.page.card.CardMainActivity;

public class ConsumerRemindedService extends CustomerBaseService {

	/**
	 * Extras key shared by startService and onStartCommand, and reused as an extra name on the
	 * card-page intent, so these must stay in step.
	 */
	private static final String PARAM_PUSH = "push";
	private JSTransactionSettle mData;
	private JSCard mCard;
	public static void startService(Context context, JSTransactionSettle data) {
		Intent intent = new Intent(context, ConsumerRemindedService.class);
		intent.putExtra(PARAM_PUSH, data);
		context.startService(intent);
	}

	/**
	 * Requires mData and mCard to be set first, which only the action's postResponse does.
	 */
	public void doNotify() {

		if (SystemUtil.isBackground(this)) {
			NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
			nb.setContentText(mData.getAlert());
			nb.setSmallIcon(R.drawable.ic_launcher);
			nb.setContentTitle("消费通知");
			Intent intent = new Intent(this, CardMainActivity.class);
			intent.putExtra("brand_id", mData.getBrandId());
			intent.putExtra("salon_id", mData.getSalonId());
			intent.putExtra("card_package_id", mData.getCardId());
			intent.putExtra("show_goods", mCard.isHaveGoods());
			intent.putExtra("card", mCard);
			intent.putExtra("push", mData);
			// Request code 1 with FLAG_UPDATE_CURRENT makes each new notice overwrite the extras
			// of the pending intent from an earlier one, so tapping an older notice opens the
			// latest settlement.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			nb.setContentIntent(pendingIntent);
			nb.setAutoCancel(true);
			// Fixed id 10 means a later notice replaces the one still showing instead of stacking.
			nMgr.notify(10, nb.build());
		} else {
			DialogActivity.startActivity(this, "消费通知", mData.getAlert(), mData, mCard, 2);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one without the settlement extra, posts no action and shows nothing.
		if (intent != null) {
			final JSTransactionSettle data = (JSTransactionSettle) intent.getSerializableExtra(PARAM_PUSH);
			if (data != null) {
				postAction(new Action<JSCard>() {

					@Override
					public JSCard execute() throws NdException {
						return ManagerFactory.getShopInstance().getCard(data.getCardId());
					}

					@Override
					public void postResponse(JSCard card) {
						// The settlement and card are stored before doNotify, which reads them for
						// the notification extras and the dialog.
						mData = data;
						mCard = card;
						doNotify();
					}

				});
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

}
