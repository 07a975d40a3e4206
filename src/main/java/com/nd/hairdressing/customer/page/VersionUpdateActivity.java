/*
 * Shows the details of an available update and downloads the package on a worker thread. The
 * worker reports through mHandler messages: progress, completion, error and finish. On the main
 * thread those messages drive a progress bar, an optional notification and, after completion, the
 * install prompt. The download dialog's buttons close the screen while the thread keeps running.
 * Its Cancel button stops the loop through interceptFlag, and its OK button switches progress
 * reporting to the notification. The download thread and the handler share mProgress,
 * interceptFlag and isBackground.
 */
package com.nd.hairdressing.customer.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.common.utils.LogUtil;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSVersionUpdateInfo;
import com.nd.hairdressing.customer.utils.DialogUtil;

import de.greenrobot.event.EventBus;

import im.momo.service.pushable.utils.android.InstallUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * Shows update details and downloads the package to private storage. Install is offered only when
 * the package's signatures match the installed app.
 */
public class VersionUpdateActivity extends Activity {

	private class ViewHoder implements UnMixable {
		@ViewComponent(R.id.txtMsg)
		TextView txtMsg;

		@ViewComponent(R.id.btn_update)
		Button btnUpdate;

		@ViewComponent(R.id.btn_cancel)
		Button btnCancel;

		@ViewComponent(R.id.btn_neutral)
		Button btnNeutral;

	}

	public static final String PARAMS_VERSION_UPDATE_INFO = "version_update_info";

	/**
	 * Message codes posted by downLoadFile and openFile and handled by mHandler.
	 */
	private static final int DOWN_UPDATE = 1;

	private static final int DOWN_OVER = 2;

	private static final int DOWN_ERR = 3;

	private static final int DOWN_FINISH = 4;

	/**
	 * Fixed path, so each download overwrites the previous file. It lies in the app's private files
	 * (set in onCreate), so no other app can swap the file between the signature check and the
	 * install.
	 */
	private String saveFileName;

	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private RemoteViews mRemoteViews;
	private final int mNotificationID = 1;

	/**
	 * Belongs to the download dialog and is set only in showDownloadDialog, which runs before the
	 * download thread starts.
	 */
	private ProgressBar mProgressBar;
	/**
	 * Written by the download thread and read by the handler, which sees the value current when
	 * the message is handled, not when it was sent.
	 */
	private int mProgress;
	/**
	 * Set by the dialog's Cancel button. The download loop checks it after each chunk is written.
	 */
	private boolean interceptFlag = false;
	private ViewHoder mHolder = new ViewHoder();

	private JSVersionUpdateInfo mUpdateInfo;

	private void getIntentData() {
		Intent intent = getIntent();
		mUpdateInfo = (JSVersionUpdateInfo) intent
				.getSerializableExtra(PARAMS_VERSION_UPDATE_INFO);
	}

	private void initViews() {
		// Without update info there is nothing to show, so the screen closes at once.
		if (null == mUpdateInfo) {
			finish();
			return;
		}

		// A forced update hides the option to decline it.
		if (mUpdateInfo.isForced()) {
			mHolder.btnCancel.setVisibility(View.GONE);
		}

		// Builds four "label: value" lines: version, publish date, file size and remark.
		StringBuilder builder = new StringBuilder();
		builder.append(getString(R.string.txt_option_upgrade_version));
		builder.append(": ");
		builder.append(mUpdateInfo.getCurrentVersion()).append("\n");
		builder.append(getString(R.string.txt_option_upgrade_date));
		builder.append(": ");
		builder.append(mUpdateInfo.getPublishDate()).append("\n");
		builder.append(getString(R.string.txt_option_upgrade_size));
		builder.append(": ");
		builder.append(mUpdateInfo.getFileSize()).append("\n");
		builder.append(getString(R.string.txt_option_upgrade_remark));
		builder.append(": ");
		builder.append(mUpdateInfo.getRemark());

		mHolder.txtMsg.setText(builder.toString());
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgressBar.setProgress(mProgress);
				// The notification is rebuilt only on multiples of 5 percent, such as 35, but not
				// 36. The progress bar updates on every message.
				if (mProgress % 5 == 0) {
					if (isBackground) {
						mRemoteViews = new RemoteViews(getPackageName(),
								R.layout.layout_download_notification);
						mRemoteViews.setTextViewText(R.id.progressTv, "已下载"
								+ mProgress + "%");
						mNotification.contentView = mRemoteViews;
						mNotificationManager.notify(mNotificationID,
								mNotification);
					}
				}
				break;
			case DOWN_OVER:
				if (isBackground) {
					mRemoteViews = new RemoteViews(getPackageName(),
							R.layout.layout_download_notification);
					mRemoteViews.setTextViewText(R.id.progressTv, "下载完成");
					mNotification.contentView = mRemoteViews;
					mNotificationManager.notify(mNotificationID, mNotification);
				}
				// The notification is cancelled here, after its text was set, and the install is
				// then offered.
				mProgressBar.setProgress(mProgress);
				if (mNotificationManager != null) {
					mNotificationManager.cancel(mNotificationID);
				}
				openFile();
				break;
			case DOWN_ERR:
				// Both buttons of the download dialog close this screen while the download goes
				// on, and a closed screen can show no dialog.
				if (isFinishing()) {
					break;
				}
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming the failure dialog ends the whole process.
						System.exit(0);
					}
				};
				DialogUtil.showButtonDialog(VersionUpdateActivity.this, -1,
						"下载失败", "下载更新包失败，是否退出？", "确定", null, null,
						listener, null, null);
				break;
			// Posted after the download loop ends, by completion or by cancel.
			case DOWN_FINISH:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void openFile() {
		// Does nothing if the package file is missing.
		File file = new File(saveFileName);
		if (file.exists()) {
			// A package that fails the signature check is deleted and reported as a download
			// failure.
			if (!isSignedAsInstalledApp(file)) {
				file.delete();
				mHandler.sendEmptyMessage(DOWN_ERR);
				return;
			}
			LogUtil.e("OpenFile", saveFileName);
			Intent intent = new Intent();
			// Sets NEW_TASK and grants read access to the URI from InstallUtil, so the package
			// installer can open the file.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(InstallUtil.getPackageUri(this, file),
					"application/vnd.android.package-archive");
			startActivity(intent);
			
		}
	}

	/**
	 * Accepts only an archive that parses, carries at least one signature and has this app's
	 * package name. Arrays.equals then requires the same signatures, in the same order and count,
	 * as the installed app.
	 */
	private boolean isSignedAsInstalledApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	protected void downLoadFile(String url) {
		File file = new File(saveFileName);
		File dir = file.getParentFile();
		// mkdir creates only the last folder, "update". The private files folder above it already
		// exists.
		if (!dir.exists()) {
			dir.mkdir();
		}
		URL myURL;
		try {
			myURL = new URL(url);
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) myURL
						.openConnection();
				is = conn.getInputStream();
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[256];
				int ch = 0;
				double count = 0;
				conn.connect();
				int contentLength = conn.getContentLength();

				while (true) {
					if (conn.getResponseCode() >= 400) {
						Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
					}

					ch = is.read(buffer);
					count += ch;
					// Progress is bytes read divided by the reported length. For example, 500 of
					// 2000 bytes gives 25.
					float percent = (float) count / contentLength * 100;
					mProgress = (int) percent;
					mHandler.sendEmptyMessage(DOWN_UPDATE);

					// read returns -1 at end of stream. That reports 100 percent and queues
					// DOWN_OVER, which the handler processes before the DOWN_FINISH sent after the
					// loop.
					if (ch <= 0) {
						mProgress = 100;
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buffer, 0, ch);
					if (interceptFlag) {
						// A cancel leaves a partial file and sends no DOWN_OVER, so no install is
						// offered.
						break;
					}
				}
				conn.disconnect();
				fos.close();
				is.close();
				// DOWN_FINISH closes the screen if it is still open.
				mHandler.sendEmptyMessage(DOWN_FINISH);
			} catch (IOException e) {
				mHandler.obtainMessage(DOWN_ERR).sendToTarget();
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	private void setupViews() {
		mHolder.btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventType.UpdateChoice event = new EventType.UpdateChoice();
				// Tells listeners on the bus that the user declined the update.
				event.choice = 1;
				EventBus.getDefault().post(event);
				finish();
			}
		});

		mHolder.btnNeutral.setVisibility(View.GONE);

		mHolder.btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDownloadDialog();
				// The download runs on its own thread because Android rejects network access on
				// the main thread.
				new Thread() {
					@Override
					public void run() {
						super.run();
						downLoadFile(mUpdateInfo.getDownloadUrl());
					}
				}.start();
			}
		});
	}

	private boolean isBackground = false;

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(VersionUpdateActivity.this);
		final LayoutInflater inflater = LayoutInflater
				.from(VersionUpdateActivity.this);
		View v = inflater.inflate(R.layout.layout_updrade_progress, null);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress);
		builder.setView(v);
		// The dialog can be left only through its two buttons.
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();

		((TextView) v.findViewById(R.id.tv_title)).setText("下载");

		Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
				// The activity is closing, but the download thread keeps running until the loop
				// sees this flag.
				interceptFlag = true;
			}
		});

		Button btnOk = (Button) v.findViewById(R.id.btn_sure);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Progress moves to a notification before the screen closes. The handler keeps
				// receiving messages because it is bound to the main thread, not to the visible
				// screen.
				initNotification();
				dialog.dismiss();
				finish();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void initNotification() {
		// From here on, the handler mirrors progress into the notification.
		isBackground = true;

		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = R.drawable.ic_launcher;
		mNotification.tickerText = "正在下载。。。";

		mRemoteViews = new RemoteViews(getPackageName(),
				R.layout.layout_download_notification);
		mRemoteViews.setImageViewResource(R.id.IconIV, R.drawable.ic_launcher);
		mRemoteViews.setTextViewText(R.id.progressTv, "已下载" + mProgress + "%");
		mNotification.contentView = mRemoteViews;
		mNotificationManager.notify(mNotificationID, mNotification);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before any download or install, since both read it.
		saveFileName = getFilesDir().getAbsolutePath() + "/update/updata.apk";
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_version_update);
		ViewInject.injectView(mHolder, this);
		// Must precede setupViews and initViews, which both read mUpdateInfo.
		getIntentData();
		setupViews();
		initViews();
	}
}
