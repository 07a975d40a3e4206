/*
 * Holds an app key and token pair and gives it value-style equality and a cached hash, so
 * instances can serve as keys in hash-based collections.
 */
package im.momo.service.pushable.proxy.helpers.types;

import android.util.Log;

public class UserOfApp {
	private String token;
	private String appkey;
	private int hashed = 0;

	public String getAppkey() {
		return appkey;
	}

	public String getToken() {
		return token;
	}

	public UserOfApp setToken(String token) {
		this.token = token;
		return this;
	}

	public UserOfApp setAppkey(String appkey) {
		this.appkey = appkey;
		return this;
	}

	@Override
	public int hashCode() {
		// The hash of the "appkey,token" string is computed once and then reused, so both setters
		// must run before the first hash; a null field is joined as the text "null", and a
		// computed hash of 0 is recomputed on each call.
		if (hashed != 0) {
			// do nothing
		} else {
			hashed = ((appkey + "," + token).hashCode());
		}

		Log.i("hashcode", "" + hashed);
		return hashed;
	}

	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;

		if (o instanceof UserOfApp) {
			UserOfApp u = (UserOfApp) o;
			// An argument whose appkey or token is null never counts as equal, even to an instance
			// whose fields are also null.
			if (u.appkey != null && u.token != null) {
				if (u.appkey.equals(this.appkey) && u.token.equals(this.token)) {
					isEqual = true;
				}
			}
		}

		return isEqual;
	}
}
