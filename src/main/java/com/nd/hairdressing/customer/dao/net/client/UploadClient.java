/*
 * Sends a device hardware address for a user by posting {"mac": value} through postWithOauth to
 * the user's hardware/upload_mac path. The response is not read.
 */
package com.nd.hairdressing.customer.dao.net.client;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class UploadClient extends CustomerHttpClient {

	public static void uploadMac(long userId, String mac) throws NdException {
		String urlFormat = getBaseUrl("/users/%d/hardware/upload_mac");
		String url = String.format(urlFormat, userId);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mac", mac);

		String postData = JsonUtil.getGson().toJson(param);
		postWithOauth(url, postData);

	}
}
