/*
 * Converts a subscription acknowledgement between JSON and SMSPSubscribeACK: the result code,
 * appkey, token, subscription id, error text and a nested list of business entries. That list goes
 * through a GroupParser wrapping SMSPBusinessParser, built fresh on each call.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPBusiness;
import im.momo.service.pushable.proxy.types.SMSPSubscribeACK;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSPSubscribeACKParser extends AbstractParser<SMSPSubscribeACK> {
	@Override
	public SMSPSubscribeACK parse(JSONObject json) throws JSONException {
		SMSPSubscribeACK ack = new SMSPSubscribeACK();
		
		if (json.has("result")) {
			ack.setResult(json.getInt("result"));
		}

		if (json.has("appkey")) {
			ack.setAppkey(json.getString("appkey"));
		}
		
		if (json.has("token")) {
			ack.setToken(json.getString("token"));
		}
		
		if (json.has("sub_id")) {
			ack.setSubscribeID(json.getString("sub_id"));
		}
		
		if (json.has("error_info")) {
			ack.setErrorInfo(json.getString("error_info"));
		}
		
		if (json.has("business_group")) {
			// Array elements that are not objects become null entries in the business group.
			ack.setBusinessGroup(new GroupParser<SMSPBusiness>(new SMSPBusinessParser())
				.parse(json.getJSONArray("business_group")));
		}
		
		return ack;
	}

	@Override
	public JSONObject toJSONObject(SMSPSubscribeACK src) throws JSONException {
		JSONObject json = new JSONObject();
		
		// A result of 0 or below is not written, so a zero result does not round-trip; on parse,
		// the missing key then leaves whatever default SMSPSubscribeACK has.
		if (src.getResult() > 0) {
			json.put("result", src.getResult());
		}
			
		if (src.getAppkey() != null) {
			json.put("appkey", src.getAppkey());
		}
		
		if (src.getToken() != null) {
			json.put("token", src.getToken());
		}
		
		if (src.getSubscribeID() != null) {
			json.put("sub_id", src.getSubscribeID());
		}
		
		if (src.getErrorInfo() != null) {
			json.put("error_info", src.getErrorInfo());
		}
		
		if (src.getBusinessGroup() != null) {
			json.put("business_group", new GroupParser<SMSPBusiness>(new SMSPBusinessParser()).toJSONArray(src.getBusinessGroup()));
		}
		
		return json;
	}
	

}
