/*
 * Reads fields from org.json objects and treats a missing key, an empty string and the JSON null
 * value all as absent. Each helper goes through optString, which yields an empty string for a
 * missing key and the text null for a JSON null, so the checks compare against both. The numeric
 * helpers then parse that text and fall back to 0. The array and object helpers return null rather
 * than an empty container.
 */
package com.ralbetor.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * A real string value spelled null also counts as absent, since it cannot be told apart from
     * JSON null here.
     */
    public static boolean hasValues(JSONObject json, String field) {
        String s = json.optString(field);
        return !(s == null || s.equals("null") || s.length() == 0);
    }

    public static JSONObject optJson(JSONObject json, String field) {
        JSONObject object = null;
        // If the field holds a non-object such as a string, hasValues passes but optJSONObject
        // still returns null.
        if (hasValues(json, field))
            object = json.optJSONObject(field);
        return object;
    }

    public static JSONArray optJsonArray(JSONObject json, String field) {
        JSONArray array = null;
        if (hasValues(json, field))
            array = json.optJSONArray(field);
        return array;
    }

    public static String optString(JSONObject json, String field) {
        String s = json.optString(field);
        if (s == null || s.equals("null")) s = null;
        return s;
    }

    /**
     * Never returns null despite the boxed type; an absent field gives 0.0. A numeric 3 reads back
     * as 3.0 through its text, while text that is not a number makes parseDouble throw
     * NumberFormatException.
     */
    public static Double optDouble(JSONObject json, String field) {
        double d = 0;
        String s = json.optString(field);
        if (s != null && !s.equals("null") && !s.equals("")) d = Double.parseDouble(s);
        return d;
    }

    public static float optFloat(JSONObject json, String field) {
        float d = 0f;
        String s = json.optString(field);
        if (s != null && !s.equals("null") && !s.equals("")) d = Float.valueOf(s);
        return d;
    }

    /**
     * The text must be a whole number: 42 gives 42, while 2.5 or 1e3 makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int optInt(JSONObject json, String field) {
        int d = 0;
        String s = json.optString(field);
        if (s != null && !s.equals("null") && !s.equals("")) d = Integer.valueOf(s);
        return d;
    }

    /**
     * A missing, non-array or empty field gives null, not a zero-length array. Elements that
     * cannot be read as numbers become 0.
     */
    public static long[] optLongArray(JSONObject json, String field) {
        long[] elements = null;

        JSONArray array = json.optJSONArray(field);

        if (array != null && array.length() != 0) {
            elements = new long[array.length()];

            for (int i = 0; i < array.length(); i++) {
                elements[i] = array.optLong(i);
            }
        }

        return elements;
    }

    public static String[] optStringArray(JSONObject json, String field) {
        String[] elements = null;

        JSONArray array = json.optJSONArray(field);

        if (array != null && array.length() != 0) {
            elements = new String[array.length()];

            for (int i = 0; i < array.length(); i++) {
                elements[i] = array.optString(i);
            }
        }

        return elements;
    }

}
