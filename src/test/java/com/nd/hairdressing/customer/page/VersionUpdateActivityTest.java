package com.nd.hairdressing.customer.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.hairdressing.customer.CustomerGlobalSetting;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.model.JSVersionUpdateInfo;
import com.nd.hairdressing.customer.manager.ManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateActivityTest {

	/** The offer's details are shown; updating downloads the server's file with the progress shown to 100 %. */
	@Test
	public void updateDownloadsOfferedFileWithProgress() throws Exception {
		VersionUpdateActivity update = offerUpdate();
		assertTrue(((TextView) update.findViewById(R.id.txtMsg)).getText().toString().contains("1.1"));

		update.findViewById(R.id.btn_update).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progress);
		TestServer.waitFor(update::isFinishing);
		assertEquals(100, bar.getProgress());
	}

	/** OK moves the download to a notification and closes the screen; a failed check then shows no dialog on it. */
	@Test
	public void failureAfterTheScreenClosedShowsNoDialog() throws Exception {
		VersionUpdateActivity update = offerUpdate();
		update.findViewById(R.id.btn_update).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		progress.findViewById(R.id.btn_sure).performClick();
		assertTrue(update.isFinishing());

		// The served file is no package, so the signature check fails once the download is over.
		NotificationManager notifications = (NotificationManager) update.getSystemService(Context.NOTIFICATION_SERVICE);
		TestServer.waitFor(() -> shadowOf(notifications).size() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(progress, ShadowDialog.getLatestDialog());
	}

	/** The screen as the app opens it, with the server's offer for the beta channel. */
	private static VersionUpdateActivity offerUpdate() throws Exception {
		TestServer.start();
		String channel = CustomerGlobalSetting.sChannel;
		CustomerGlobalSetting.sChannel = "beta";
		JSVersionUpdateInfo info;
		try {
			info = ManagerFactory.getUserInstance().getVersionUpdateInfo();
		} finally {
			CustomerGlobalSetting.sChannel = channel;
		}
		Intent intent = new Intent().putExtra(VersionUpdateActivity.PARAMS_VERSION_UPDATE_INFO, info);
		return Robolectric.buildActivity(VersionUpdateActivity.class, intent).setup().get();
	}
}
