/*
 * Application base that stores a global context, sets up image loading and installs a crash
 * handler that may schedule a relaunch. On startup it reads the last relaunch time from config. On
 * a crash the handler waits, schedules the subclass's restart activity through the alarm service
 * and saves the new time. Subclasses supply the crash app code and the restart class name.
 */
package com.nd.hairdressing.common.base;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nd.crashcollection.lib.CrashHandler;
import com.nd.crashcollection.lib.UploadCrashInfoService;
import com.nd.hairdressing.common.GlobalSetting;
import com.nd.hairdressing.common.tools.ConfigHelper;
import com.nd.hairdressing.common.tools.ImageLoaderTool;
import com.nd.hairdressing.common.utils.LogUtil;

public abstract class BaseApplication extends Application {

	private static final String CONFIG_KEY_RESTART_TIME = "restart_time";
	/**
	 * Decided once at startup; both the crash handler's restart and its tip message read it.
	 */
	private boolean isRestart = true;

	public static Context getGlobalContext() {
		return sContext;
	}

	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
		ImageLoaderTool.initImageLoader(this);
		getIsRestart();
		UploadCrashInfoService.setAppCode(getCrashAppCode());
		CrashHandler.getInstance().init(getApplicationContext(),
				GlobalSetting.sCrashHandler,
				new CrashHandler.NDUncaughtExceptionHandler() {
					@Override
					public void beforeExitSoft() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							LogUtil.e("error : " + e.toString());
						}
						if (isRestart) {
							restartApp(sContext, getPackageName(),
									getRestartClassName(), 2000);
							// Saved only when a restart is scheduled, so the next start can detect
							// a crash within ten seconds.
							ConfigHelper.getInstance().saveLongKey(CONFIG_KEY_RESTART_TIME,
									System.currentTimeMillis());
						}
					}

					@Override
					public String getTipMsgForException() {
						return isRestart ? "很抱歉,程序出现异常,即将退出.并重启."
								: "很抱歉,程序出现异常,即将退出.";
					}
				});
	}

	private void getIsRestart() {
		long restartTime = ConfigHelper.getInstance()
				.loadLongKey(CONFIG_KEY_RESTART_TIME, 0L);
		long cur = System.currentTimeMillis();
		// The default of 0 means the first run always restarts; if the app crashes 6000 ms after a
		// restart, 6000 > 10000 is false, so it exits without restarting.
		isRestart = (cur - restartTime) > 10*1000;
	}

	public static void restartApp(Context context, String packageName,
			String class_name, int delay) {
		Intent intent = new Intent();
		intent.setClassName(packageName, class_name);
		PendingIntent restartIntent = PendingIntent.getActivity(
				context.getApplicationContext(), 0, intent,
				Intent.FLAG_ACTIVITY_NEW_TASK);
		AlarmManager mgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC,
				System.currentTimeMillis() + delay, restartIntent); 
	}

	protected abstract int getCrashAppCode();

	protected abstract String getRestartClassName();

}
