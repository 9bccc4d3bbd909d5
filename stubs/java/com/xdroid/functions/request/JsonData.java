// Stand-in for the xdroid library (not served here): a null-safe view over an org.json object or
// array; a missing entry gives an empty JsonData of length 0.
package com.xdroid.functions.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonData {

    private final Object mJson; // JSONObject, JSONArray or null (empty)

    private JsonData(Object json) {
        mJson = json;
    }

    /** Parses a JSON object or array text; anything else gives an empty JsonData. */
    public static JsonData create(String text) {
        if (text != null) {
            String s = text.trim();
            try {
                if (s.startsWith("{")) {
                    return new JsonData(new JSONObject(s));
                } else if (s.startsWith("[")) {
                    return new JsonData(new JSONArray(s));
                }
            } catch (JSONException e) {
                // not JSON: empty
            }
        }
        return new JsonData(null);
    }

    private static JsonData wrap(Object value) {
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return new JsonData(value);
        }
        if (value instanceof String) {
            return create((String) value);
        }
        return new JsonData(null);
    }

    public JsonData optJson(String key) {
        return wrap(mJson instanceof JSONObject ? ((JSONObject) mJson).opt(key) : null);
    }

    public JsonData optJson(int index) {
        return wrap(mJson instanceof JSONArray ? ((JSONArray) mJson).opt(index) : null);
    }

    /** The value as text ("" when missing); an object or array value gives its JSON text. */
    public String optString(String key) {
        return mJson instanceof JSONObject ? ((JSONObject) mJson).optString(key) : "";
    }

    public int length() {
        if (mJson instanceof JSONObject) {
            return ((JSONObject) mJson).length();
        }
        if (mJson instanceof JSONArray) {
            return ((JSONArray) mJson).length();
        }
        return 0;
    }
}
