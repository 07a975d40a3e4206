/*
 * Maps an Authorization to and from a JSON object with one "token" field; a missing token parses
 * as an empty string because optString is used.
 */
package im.momo.mochat.interfaces.parsers.json.mochat;

import im.momo.mochat.interfaces.parsers.json.AbstractParser;
import im.momo.mochat.interfaces.types.mochat.Authorization;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationParser extends AbstractParser<Authorization>{

	@Override
	public Authorization parse(JSONObject jsonObj) throws JSONException {
		Authorization auth = new Authorization()
			.setToken( jsonObj.optString("token") );
		return auth;
	}

	@Override
	public JSONObject toJSONObject(Authorization auth) throws JSONException {
		return new JSONObject().put("token", auth.getToken());
	}
	
}
