/*
 * Converts the message header between JSON and SMSPHeader. Booleans travel as the integers 1 or 0.
 * The writer leaves out fields whose value marks them as unset, and the reader keeps the header's
 * defaults for any missing key.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPHeader;
import im.momo.service.pushable.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSPHeaderParser extends AbstractParser<SMSPHeader> {
	public SMSPHeader parse(JSONObject json) throws JSONException {
		SMSPHeader header = new SMSPHeader();
		
		if (json.has("compressed")) {
			// Only exactly 1 means true; a value such as 2 reads as false.
			header.setCompressed(json.getInt("compressed") == 1);
		}
		
		if (json.has("up_seq")) {
			header.setUpSeq(json.getInt("up_seq"));
		}
		
		if (json.has("down_seq")) {
			header.setDownSeq(json.getInt("down_seq"));
		}
		
		if (json.has("sub_id")) {
			header.setSubID(json.getString("sub_id"));
		}
		
		if (json.has("business_id")) {
			header.setBusinessID(json.getString("business_id"));
		}
		
		if (json.has("noack")) {
			header.setNoack(json.getInt("noack") == 1);
		}
		
		if (json.has("timestamp")) {
			header.setTimestamp(json.getLong("timestamp"));
		}
		
		if(json.has("uid")) {
			// A uid that getLong cannot read is printed and skipped rather than aborting the whole
			// header; a bad value in any other field throws.
			try {
				header.setUid(json.getLong("uid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (json.has("contentType")) {
			header.setContentType(json.getString("contentType"));
		}
		
		return header;
	}
	
	public JSONObject toJSONObject(SMSPHeader src) throws JSONException {
		JSONObject json = new JSONObject();
		
		json.put("compressed", src.isCompressed() ? 1 : 0);
		
		// A sequence number of 0 is still written, so only negative values count as absent,
		// whereas timestamp and uid below must be greater than 0.
		if (src.getUpSeq() >= 0) {
			json.put("up_seq", src.getUpSeq());
		}
		
		if (src.getDownSeq() >= 0) {
			json.put("down_seq", src.getDownSeq());
		}
		
		// String fields are written only when StringUtil.isNotEmptyString accepts them.
		if (StringUtil.isNotEmptyString(src.getSubID())) {
			json.put("sub_id", src.getSubID());
		}
		
		if (StringUtil.isNotEmptyString(src.getBusinessID())) {
			json.put("business_id", src.getBusinessID());
		}
		
		json.put("noack", src.isNoack() ? 1 : 0);
		
		if (src.getTimestamp() > 0) {
			json.put("timestamp", src.getTimestamp());
		}
		
		if (src.getUid() > 0) {
			json.put("uid", src.getUid());
		}
		
		if (StringUtil.isNotEmptyString(src.getContentType())) {
			json.put("contentType", src.getContentType());
		}
		
		return json;
	}
}
