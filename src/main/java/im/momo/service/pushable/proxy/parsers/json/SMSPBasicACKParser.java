/*
 * Reads and writes the "result" code of acknowledgement types, creating the concrete class by
 * reflection from the Class passed to the constructor.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPBasicACK;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSPBasicACKParser<TBase extends SMSPBasicACK> extends AbstractParser<TBase> {
	private final static String kResult = "result";
	
	private Class<TBase> clazz;
	
	public SMSPBasicACKParser(Class<TBase> cls) {
		clazz = cls;
	}
	
	@Override
	public TBase parse(JSONObject json) throws JSONException {
		TBase ack = null;
		try {
			// Needs an accessible no-argument constructor; if reflection fails, the error is only
			// printed and parse returns null. When "result" is absent, the field keeps the new
			// instance's default.
			ack = clazz.newInstance();
			if (json.has(kResult)) {
				ack.setResult(json.getInt(kResult));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return ack;
	}

	@Override
	public JSONObject toJSONObject(TBase src) throws JSONException {
		JSONObject json = new JSONObject();
		json.put(kResult, src.getResult());
		return json;
	}

}
