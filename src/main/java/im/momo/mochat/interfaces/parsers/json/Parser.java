/*
 * Converts a chat type to and from JSON, as a single object or as an array, and any of these
 * conversions can throw JSONException.
 */
package im.momo.mochat.interfaces.parsers.json;

import im.momo.mochat.interfaces.types.BaseType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends BaseType> {

    T parse(JSONObject jsonObj) throws JSONException;

    T parse(JSONArray jsonArray) throws JSONException;

    JSONObject toJSONObject(T element) throws JSONException;

    JSONArray toJSONArray(T element) throws JSONException;

}
