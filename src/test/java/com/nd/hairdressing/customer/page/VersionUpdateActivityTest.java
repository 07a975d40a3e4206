package com.nd.hairdressing.customer.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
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
		VersionUpdateActivity update = Robolectric.buildActivity(VersionUpdateActivity.class, intent).setup().get();
		assertTrue(((TextView) update.findViewById(R.id.txtMsg)).getText().toString().contains("1.1"));

		update.findViewById(R.id.btn_update).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progress);
		TestServer.waitFor(update::isFinishing);
		assertEquals(100, bar.getProgress());
	}
}
