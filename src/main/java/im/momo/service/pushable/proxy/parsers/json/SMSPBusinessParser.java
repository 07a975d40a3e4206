/*
 * Maps a business entry between JSON and SMSPBusiness: an optional "name" string and an optional
 * "key" array of strings. On output, each of the two is left out when it is null.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSPBusinessParser extends AbstractParser<SMSPBusiness> {
	
	public SMSPBusiness parse(JSONObject json) throws JSONException {
		SMSPBusiness business = new SMSPBusiness();

		if (json.has("name")) {
			business.setName(json.getString("name"));
		}
		
		if (json.has("key")) {
			JSONArray keyArray = json.getJSONArray("key");
			// The array length sizes the result exactly, so an empty "key" array gives a
			// zero-length array rather than null, and writing it back produces an empty array.
			String[] keys = new String[keyArray.length()];
			for (int i = 0; i < keyArray.length(); i++) {
				keys[i] = keyArray.getString(i);
			}
			business.setKey(keys);
		}
		
		return business;
	}
	
	public JSONObject toJSONObject(SMSPBusiness src) throws JSONException {
		JSONObject json = new JSONObject();
			
		if (src.getName() != null) {
			json.put("name", src.getName());	
		}
		
		if (src.getKey() != null) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < src.getKey().length; i++) {
				array.put(src.getKey()[i]);
			}
			json.put("key", array);
		}
		
		return json;
	}

}
