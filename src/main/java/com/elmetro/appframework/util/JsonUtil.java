/*
 * Reads optional fields from org.json objects and returns a fixed default when the key is absent
 * instead of throwing. A present value of the wrong type still throws JSONException.
 */
package com.elmetro.appframework.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static String getString(JSONObject json, String field) throws JSONException {
        if (json.has(field)) {
            return json.getString(field);
        } else {
            // null marks a missing key here, as in getJsonArray and getJsonObject.
            return null;
        }
    }

    public static int getInt(JSONObject json, String field) throws JSONException {
        if (json.has(field)) {
            return json.getInt(field);
        } else {
            // A stored -1 and a missing key give the same result.
            return -1;
        }
    }

    public static boolean getBoolean(JSONObject json, String field) throws JSONException {
        if (json.has(field)) {
            return json.getBoolean(field);
        } else {
            return false;
        }
    }

    public static JSONArray getJsonArray(JSONObject json, String field) throws JSONException {
        if (json.has(field)) {
            return json.getJSONArray(field);
        } else {
            return null;
        }
    }

    public static JSONObject getJsonObject(JSONObject json, String field) throws JSONException {
        if (json.has(field)) {
            return json.getJSONObject(field);
        } else {
            return null;
        }
    }

    public static long getLone(JSONObject json, String field) throws JSONException {
        if (json.has(field)) {
            return json.getLong(field);
        } else {
            // Missing long fields default to 0, unlike getInt's -1.
            return 0;
        }
    }
}
