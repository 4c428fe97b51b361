/*
 * Base class for models read from org.json objects, whose getters take a parent object or array
 * plus a key or index and return a value instead of throwing. The primitive and string readers
 * return the default when the object is null or the key is empty, and they log any exception
 * through PayLog. The object and array readers return null on failure. ModelParser and
 * OrderedModel inherit these helpers.
 */
package com.iqiyi.basepay.model;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonModel implements Serializable {
    protected long getLong(JSONObject json, String name) {
        // The two-argument readers pass a zero default, so callers cannot tell a missing key from
        // a stored 0.
        return getLong(json, name, 0L);
    }

    protected long getLong(JSONObject json, String name, long defaultValue) {
        if (json != null && !StringUtils.isEmpty(name)) {
            try {
                return json.optLong(name, defaultValue);
            } catch (Exception e) {
                PayLog.logException(e);
            }
        }
        return defaultValue;
    }

    protected int getInt(JSONObject json, String name) {
        return getInt(json, name, 0);
    }

    protected int getInt(JSONObject json, String name, int defaultValue) {
        if (json != null && !StringUtils.isEmpty(name)) {
            try {
                return json.optInt(name, defaultValue);
            } catch (Exception e) {
                PayLog.logException(e);
            }
        }
        return defaultValue;
    }

    protected String getString(JSONObject json, String name) {
        return getString(json, name, "");
    }

    protected String getString(JSONObject json, String name, String defaultValue) {
        if (json != null && !StringUtils.isEmpty(name)) {
            try {
                // optString already uses defaultValue for a missing key, and the result then goes
                // through StringUtils.sanitize. The early-return path below returns defaultValue
                // without sanitizing it.
                return StringUtils.sanitize(json.optString(name, defaultValue));
            } catch (Exception e) {
                PayLog.logException(e);
            }
        }
        return defaultValue;
    }

    protected JSONObject getJsonObject(JSONObject parent, String name) {
        try {
            // Unlike the primitive readers, this has no null check on parent, so a null parent
            // throws inside the try, gets logged, and yields null.
            return parent.optJSONObject(name);
        } catch (Exception e) {
            PayLog.logException(e);
        }
        return null;
    }

    protected JSONObject getJsonObject(JSONArray parent, int index) {
        try {
            return parent.optJSONObject(index);
        } catch (Exception e) {
            PayLog.logException(e);
        }
        return null;
    }

    protected JSONArray getJsonArray(JSONObject parent, String name) {
        try {
            return parent.optJSONArray(name);
        } catch (Exception e) {
            PayLog.logException(e);
        }
        return null;
    }

    protected boolean getBoolean(JSONObject json, String name) {
        return getBoolean(json, name, false);
    }

    protected boolean getBoolean(JSONObject json, String name, boolean defaultValue) {
        if (json != null && !StringUtils.isEmpty(name)) {
            try {
                return json.optBoolean(name, defaultValue);
            } catch (Exception e) {
                PayLog.logException(e);
            }
        }
        return defaultValue;
    }


}
