/*
 * Converts JSON arrays to and from Group lists by handing each element to the sub-parser given at
 * construction. Only the array forms do work; the object forms return null.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.Group;
import im.momo.service.pushable.proxy.types.SMSPType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupParser<S extends SMSPType> extends AbstractParser<Group<S>> {
	private Parser<S> mSubParser;
	
	public GroupParser(Parser<S> subParser) {
		mSubParser = subParser;
	}
	
	private void parseArray(Group<S> group, JSONArray array) throws JSONException {
		int arrLen = array.length();
		for (int i = 0; i < arrLen; i++) {
			Object obj = array.get(i);
			// Nested arrays go to the sub-parser's array form and objects to its object form; any
			// other element, such as a string, number or JSONObject.NULL, is added as null, so the
			// group keeps one entry per array slot.
			group.add((obj instanceof JSONArray) ? mSubParser.parse((JSONArray) obj) : 
				((obj instanceof JSONObject) ? mSubParser.parse((JSONObject) obj) : null));
		}
	}
	
	@Override
	public Group<S> parse(JSONArray array) throws JSONException {
		Group<S> group = new Group<S>();
		parseArray(group, array);
		return group;
	}

	@Override
	public JSONArray toJSONArray(Group<S> group) throws JSONException {
		JSONArray arr = new JSONArray();
		for (S s : group) {
			// Elements that are themselves Groups are written back as nested arrays; every other
			// element becomes an object.
			if (s instanceof Group) {
				arr.put(mSubParser.toJSONArray(s));
			} else {
				arr.put(mSubParser.toJSONObject(s));
			}
		}
		return arr;
	}

	@Override
	public Group<S> parse(JSONObject json) throws JSONException {
		return null;
	}

	@Override
	public JSONObject toJSONObject(Group<S> src) throws JSONException {
		return null;
	}

}
