/*
 * Base for the JSON parsers: subclasses supply only the JSONObject conversions, while both
 * JSONArray forms throw a JSONException unless overridden, as GroupParser does for lists.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class AbstractParser<T extends SMSPType> implements Parser<T> {
	@Override
	public T parse(JSONArray json) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

	@Override
	public abstract T parse(JSONObject json) throws JSONException;

	@Override
	public JSONArray toJSONArray(T src) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

	@Override
	public abstract JSONObject toJSONObject(T src) throws JSONException;

}
