/*
 * Bridge methods that a web page calls by name, each taking a callback identifier. Each getter
 * turns its data into JSON with the shared Gson and posts an EventType.GetUserInfo event on the
 * default EventBus, carrying the callback and the JSON. The subscriber that holds the WebView
 * answers the page, and nothing is returned directly.
 */
package com.nd.hairdressing.customer.page.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nd.hairdressing.common.utils.JsonUtil;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class JavaScriptInterface {
	private Context mContext;
	private Map<String, Object> mParamMap;
	
	/**
	 * Stays 0 unless the three-argument constructor is used.
	 */
	private long mPassbookId;

	public JavaScriptInterface(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public JavaScriptInterface(Context mContext, Map<String, Object> paramMap) {
		this(mContext);
		this.mParamMap = paramMap;
	}

	public JavaScriptInterface(Context mContext, Map<String, Object> paramMap,
			long passbookId) {
		this(mContext, paramMap);
		this.mPassbookId = passbookId;
	}

	public void getJobInfo(String callback) {
		// A null map serializes as the JSON literal null.
		String json = JsonUtil.getGson().toJson(mParamMap);
		EventBus.getDefault().post(new EventType.GetUserInfo(callback, json));
	}

	public void getPassbookId(String callback) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("passbook_id", mPassbookId);
		String json = JsonUtil.getGson().toJson(map);
		EventBus.getDefault().post(new EventType.GetUserInfo(callback, json));
	}

	public void getTitle(String title, String callback) {
		EventBus.getDefault().post(new EventType.SetTitle(title));
		// Sets the title through a separate event, then answers the callback with null data.
		EventBus.getDefault().post(new EventType.GetUserInfo(callback, null));
	}

	public void getUserInfo(String callback) {
		String json = JsonUtil.getGson().toJson(OAuthInfo.getInstance());
		EventBus.getDefault().post(new EventType.GetUserInfo(callback, json));
	}

	public void getVersion(String callback) {
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			String version = info.versionName;

			Map<String, Object> map = new HashMap<String, Object>();
			// Keeps versionName from its second character up to seven characters before the end.
			map.put("version", version.subSequence(1, version.length() - 7));
			String json = JsonUtil.getGson().toJson(map);
			EventBus.getDefault().post(new EventType.GetUserInfo(callback, json));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
