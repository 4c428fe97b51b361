/*
 * Base helpers for reading typed values out of org.json objects and arrays without throwing. Each
 * reader catches any exception, logs it through ErrorLogger, and falls back to a default or null.
 * Models and parsers extend this class and call the protected methods while building themselves
 * from a parsed response.
 */
package com.iqiyi.basefinance.json;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.util.CommonUtils;

public abstract class JsonFieldReader implements Serializable {
    /**
     * Short form with default 0, so a missing key or a value optLong cannot convert gives 0.
     */
    protected long readLong(JSONObject jObj, String key) {
        return readLong(jObj, key, 0);
    }

    protected long readLong(JSONObject jObj, String key, long defaultValue) {
        long result = defaultValue;
        // A null object or a blank key skips the lookup and returns defaultValue unchanged, e.g.
        // readLong(null, "id", 7) gives 7.
        if (jObj != null && !(CommonUtils.isBlank(key))) {
            try {
                result = jObj.optLong(key, defaultValue);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        return result;
    }

    protected int readInt(JSONObject jObj, String key) {
        return readInt(jObj, key, 0);
    }

    protected int readInt(JSONObject jObj, String key, int defaultValue) {
        int result = defaultValue;
        if (jObj != null && !(CommonUtils.isBlank(key))) {
            try {
                result = jObj.optInt(key, defaultValue);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        return result;
    }

    protected String readString(JSONObject jObj, String key) {
        // Defaults to the empty string, so callers get "" rather than null for a missing key.
        return readString(jObj, key, "");
    }

    protected String readString(JSONObject jObj, String key, String defaultValue) {
        String result = defaultValue;
        if (jObj != null && !(CommonUtils.isBlank(key))) {
            try {
                // optString falls back to defaultValue when the key is absent, and the result then
                // passes through CommonUtils.nullToEmpty.
                result = CommonUtils.nullToEmpty(jObj.optString(key, defaultValue));
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        return result;
    }

    protected JSONObject readJsonObject(JSONObject jObj, String key) {
        // A null jObj throws inside the try and is logged, so the result is null, as it is for a
        // missing key or a value that is not an object.
        JSONObject target = null;
        try {
            target = jObj.optJSONObject(key);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return target;
    }

    protected JSONObject readJsonObject(JSONArray jArray, int index) {
        JSONObject target = null;
        try {
            // An index out of range or an element that is not an object yields null.
            target = jArray.optJSONObject(index);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return target;
    }

    protected JSONArray readJsonArray(JSONObject jObj, String key) {
        JSONArray target = null;
        try {
            target = jObj.optJSONArray(key);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return target;
    }

    protected boolean readBoolean(JSONObject jObj, String key) {
        return readBoolean(jObj, key, false);
    }

    protected boolean readBoolean(JSONObject jObj, String key, boolean defaultValue) {
        boolean result = defaultValue;
        if (jObj != null && !(CommonUtils.isBlank(key))) {
            try {
                result = jObj.optBoolean(key, defaultValue);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        return result;
    }
}
