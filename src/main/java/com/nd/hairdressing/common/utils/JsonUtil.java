package com.nd.hairdressing.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * One shared Gson for the models. Parse errors are unchecked (JsonSyntaxException), so the
 * calling action turns them into its error.
 */
public class JsonUtil {
	private static final Gson sGson = new Gson();

	public static Gson getGson() {
		return sGson;
	}

	public static <T> T parser(String json, Class<T> clazz) {
		return sGson.fromJson(json, clazz);
	}

	/**
	 * json is an array; each element becomes one T. A null or empty text gives an empty list, and
	 * any other non-array throws IllegalStateException.
	 */
	public static <T> ArrayList<T> parserList(String json, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		JsonElement root = json == null ? null : JsonParser.parseString(json);
		if (root != null && !root.isJsonNull()) {
			for (JsonElement element : root.getAsJsonArray()) {
				list.add(sGson.fromJson(element, clazz));
			}
		}
		return list;
	}
}
