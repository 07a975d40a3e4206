/*
 * Converts a subscription request between JSON and SMSPSubscribe: appkey and token strings, an
 * "inclusive" flag sent as 1 or 0, and a "business_group" array handled by a GroupParser over
 * SMSPBusinessParser.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPBusiness;
import im.momo.service.pushable.proxy.types.SMSPSubscribe;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSPSubscribeParser extends AbstractParser<SMSPSubscribe> {
	public SMSPSubscribe parse(JSONObject json) throws JSONException {
		SMSPSubscribe subscribe = new SMSPSubscribe();
		
		if (json.has("appkey")) {
			subscribe.setAppkey(json.getString("appkey"));
		}
		
		if (json.has("token")) {
			subscribe.setToken(json.getString("token"));
		}
		
		if (json.has("inclusive")) {
			// Any value other than exactly 1 reads as false.
			subscribe.setInclusive(json.getInt("inclusive") == 1);
		}
		
		if (json.has("business_group")) {
			subscribe.setBusinessGroup(new GroupParser<SMSPBusiness>(new SMSPBusinessParser())
				.parse(json.getJSONArray("business_group")));
		}
		
		return subscribe;
	}
	
	public JSONObject toJSONObject(SMSPSubscribe src) throws JSONException {
		JSONObject json = new JSONObject();
			
		if (src.getAppkey() != null) {
			json.put("appkey", src.getAppkey());
		}
		
		if (src.getToken() != null) {
			json.put("token", src.getToken());
		}
		
		// The flag is always written, even when false, unlike the string fields, which are dropped
		// when null.
		json.put("inclusive", src.isInclusive() ? 1 : 0);		
		
		if (src.getBusinessGroup() != null) {
			json.put("business_group", new GroupParser<SMSPBusiness>(new SMSPBusinessParser())
				.toJSONArray(src.getBusinessGroup()));
		}
		
		return json;
	}
}
