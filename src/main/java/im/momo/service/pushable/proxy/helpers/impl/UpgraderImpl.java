/*
 * Fetches an upgrade package on a background thread into the service's files directory, then opens
 * the system installer for it. If the package file already exists, the installer is opened
 * straight away. Otherwise tryStartDownload allows only one download at a time. The download goes
 * to a .tmp file that is renamed once complete, and the install prompt is posted to the handler's
 * thread. askToUpdate opens the installer at most once while the class stays loaded.
 */
package im.momo.service.pushable.proxy.helpers.impl;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import im.momo.service.pushable.MomoService;
import im.momo.service.pushable.proxy.helpers.Upgrader;
import im.momo.service.pushable.proxy.types.SMSPUpgrade;
import im.momo.service.pushable.utils.android.DeviceUtil;
import im.momo.service.pushable.utils.android.HttpToolkit;
import im.momo.service.pushable.utils.android.InstallUtil;

import java.io.File;

public class UpgraderImpl implements Upgrader {
	
	private static final String TAG = "Upgrader";
	
	/** Under the service's private files, where no other app can place or swap a package. */
	private static final String CACHE_PATH = "/download/momoservice/";
	/**
	 * Static, so once any instance has opened the installer, no other instance will open it again.
	 */
	private static boolean isUpdateCalled = false;
	/**
	 * Bound to the looper of the thread that creates this object, which is where askToUpdate runs
	 * after a download.
	 */
	private Handler handler = new Handler();
	private static volatile boolean isDownloading = false;
	
	@Override
	public void doUpgrade(final SMSPUpgrade upgrade) {
		if(!DeviceUtil.isConnected(MomoService.singleton())) {
			Log.w(TAG, "not required upgrade and wifi is not enabled");
		} else {
			final String cachePath = MomoService.singleton().getFilesDir() + CACHE_PATH;
			Thread t = new Thread(new Runnable(){
	
				@Override
				public void run() {
					// The file is named by the upgrade's current version, so each version gets its
					// own package file.
					final String savePath = cachePath + upgrade.getCurrentVersion() + ".apk";
					Log.i(TAG, "try to download update apk: " + upgrade.getDownloadUrl() + " current version: " + upgrade.getCurrentVersion());
					File folder = new File(savePath);
					if(folder.exists()) { // 只要新版本存在，就认为是安装
						askToUpdate(savePath);
					} else if( UpgraderImpl.tryStartDownload() ) {
						// 下载到tmp再改名
						String tmpPath = savePath + ".tmp";
						File tmpFile = new File(tmpPath);
						if(tmpFile.exists()) {
							tmpFile.delete();
						}
						
						HttpToolkit ht = new HttpToolkit(upgrade.getDownloadUrl());
						makeCacheDirs(cachePath);
						ht.setDownloadFilePath(tmpPath);
						boolean downloadStatus = ht.DownLoadFile();
						if(downloadStatus) {
							File f = new File(savePath);
							// The rename happens only after a successful download, so the final
							// path never holds a partial file.
							tmpFile.renameTo(f);
							// The rename result is ignored, so existence is checked before
							// prompting.
							if(f.exists()) {
								Log.i(TAG, "file downloaded");
								handler.post(new Runnable(){
		
									@Override
									public void run() {
										askToUpdate(savePath);
									}
									
								});
							}
						}
						// Cleared whether or not the download succeeded, so a later upgrade can
						// retry.
						UpgraderImpl.isDownloading = false;
					}
				}
				
			});
			
			t.start();
		}
	}
	
	private void askToUpdate(String savePath) {
		if(!UpgraderImpl.isUpdateCalled) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A new task is required when starting an activity from a service context. The read
			// grant lets the installer open the package URI.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if(MomoService.singleton() != null) {
				intent.setDataAndType(InstallUtil.getPackageUri(MomoService.singleton(), new File(savePath)),
						"application/vnd.android.package-archive");
				MomoService.singleton().startActivity(intent);
			}
			// Set even when the service singleton is null, which suppresses later prompts.
			UpgraderImpl.isUpdateCalled = true;
		} else {
			Log.i(TAG, "update stopped for multi times");
		}
	}

	/**
	 * Synchronized, so the check and the set cannot interleave between two download threads.
	 */
	private static synchronized boolean tryStartDownload() {
		if(isDownloading) {
			return false;
		}
		isDownloading = true;
		return true;
	}

	private void makeCacheDirs(String cachePath) {
		File dir = new File(cachePath);
		if(!dir.exists()) {
			dir.mkdirs();
		}
	}
}
