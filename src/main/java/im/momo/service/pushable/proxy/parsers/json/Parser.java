/*
 * Converts one SMSP type to and from JSON, as an array or as an object; each direction may throw
 * JSONException.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends SMSPType> {
	T parse(JSONArray json) throws JSONException;

	T parse(JSONObject json) throws JSONException;

	JSONArray toJSONArray(T src) throws JSONException;

	JSONObject toJSONObject(T src) throws JSONException;
}
