/*
 * Each getter checks its parent for null first, so reads can be chained through a response without
 * null checks: a missing level yields null all the way down.
 */
package com.jalvolio.qibladirection.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads from JSON: a missing key, a wrong type or a null parent gives null.
 */
public class JSONUtils {

	public static JSONArray getJSONArray(JSONObject object, String key) {
		return object == null ? null : object.optJSONArray(key);
	}

	public static JSONObject getJSONObject(JSONObject object, String key) {
		return object == null ? null : object.optJSONObject(key);
	}

	public static JSONObject getJSONObject(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}

	/**
	 * Returns the value as text, numbers included, or null when it is missing.
	 */
	public static String getStringfromJSON(JSONObject object, String key) {
		// isNull is true both for a missing key and for a JSON null value.
		if (object == null || object.isNull(key)) {
			return null;
		}
		return object.optString(key);
	}
}
