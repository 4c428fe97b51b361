/*
 * Gives JSON parsers typed read helpers that catch exceptions raised while reading and log them
 * through LogBuffer under the tag AbsParser instead of passing them on. Each helper looks a key or
 * index up in an org.json object or array and falls back to a default or to null. Subclasses
 * implement the JsonParser conversion and call these helpers field by field.
 */
package com.iqiyi.passportsdk.request;

import com.iqiyi.passportsdk.api.http.JsonParser;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbsParser<T> implements JsonParser<T> {
    /**
     * 读取json对象中的长整型值
     */
    protected long readLong(JSONObject obj, String key, long defValue) {
        // Returns defValue when obj is null, key is empty or the key is absent; optLong also
        // returns defValue for a value that is not a number, e.g. {"t":"abc"} read with key t
        // gives defValue.
        try {
            long value = defValue;
            if (obj != null && !StringUtils.isEmpty(key)) {
                try {
                    if (obj.has(key)) {
                        value = obj.optLong(key, defValue);
                    }
                } catch (Exception ex) {
                    LogBuffer.logFormat("AbsParser", "readLong:%s", ex.getMessage());
                }
            }
            return value;
        } finally {
            /* no code */
        }
    }

    /**
     * 读取json对象中的整型值
     */
    protected int readInt(JSONObject obj, String key) {
        // Missing or unreadable values read as 0.
        return readInt(obj, key, 0);
    }

    /**
     * 读取json对象中的整型值
     */
    protected int readInt(JSONObject obj, String key, int defValue) {
        try {
            int value = defValue;
            if (obj != null && !StringUtils.isEmpty(key)) {
                try {
                    if (obj.has(key)) {
                        value = obj.optInt(key, defValue);
                    }
                } catch (Exception ex) {
                    LogBuffer.logFormat("AbsParser", "readInt:%s", ex.getMessage());
                }
            }
            return value;
        } finally {
            /* no code */
        }
    }

    /**
     * 读取json对象中的字符串值
     */
    protected String readString(JSONObject obj, String key) {
        // Missing values read as an empty string instead of null.
        return readString(obj, key, "");
    }

    /**
     * 读取json对象中的字符串值
     */
    protected String readString(JSONObject obj, String key, String defValue) {
        try {
            String value = defValue;
            if (obj != null && !StringUtils.isEmpty(key)) {
                try {
                    if (obj.has(key)) {
                        value = obj.optString(key, defValue);
                        // Applied only to a value that was present; a defValue returned for a
                        // missing key skips this step.
                        value = StringUtils.filterNull(value);
                    }
                } catch (Exception ex) {
                    LogBuffer.logFormat("AbsParser", "readString:%s", ex.getMessage());
                }
            }
            return value;
        } finally {
            /* no code */
        }
    }

    /**
     * 读取json对象中的json对象值
     */
    protected JSONObject readJsonObject(JSONObject obj, String key) {
        try {
            JSONObject result = null;
            try {
                // obj is not null-checked here: a null obj throws NullPointerException, which the
                // catch turns into a logged null result; a missing key or a non-object value also
                // yields null.
                result = obj.optJSONObject(key);
            } catch (Exception ex) {
                LogBuffer.logFormat("AbsParser", "readObj:%s", ex.getMessage());
            }
            return result;
        } finally {
            /* no code */
        }
    }

    /**
     * 读取json数组中的json对象值
     */
    protected JSONObject readJsonObjectAt(JSONArray obj, int i) {
        try {
            JSONObject result = null;
            try {
                // Same handling as readJsonObject: a null array, an index out of range or a
                // non-object element gives null.
                result = obj.optJSONObject(i);
            } catch (Exception ex) {
                LogBuffer.logFormat("AbsParser", "readObj:%s", ex.getMessage());
            }
            return result;
        } finally {
            /* no code */
        }
    }
    /**
     * 读取json对象中的json数组对象值
     */
    protected JSONArray readJsonArray(JSONObject obj, String key) {
        try {
            JSONArray result = null;
            try {
                // Returns null for a missing key or a value that is not an array; a null obj is
                // caught and logged.
                result = obj.optJSONArray(key);
            } catch (Exception ex) {
                LogBuffer.logFormat("AbsParser", "readArr:%s", ex.getMessage());
            }
            return result;
        } finally {
            /* no code */
        }
    }

    /**
     * 读取json中的bool值
     */
    protected boolean readBoolean(JSONObject json, String key, boolean defValue) {
        try {
            boolean value = defValue;
            if (json != null && !StringUtils.isEmpty(key)) {
                try {
                    if (json.has(key)) {
                        // Under org.json's optBoolean, the strings true and false also parse; any
                        // other value returns defValue.
                        value = json.optBoolean(key, defValue);
                    }
                } catch (Exception ex) {
                    LogBuffer.logFormat("AbsParser", "readBoolean:%s", ex.getMessage());
                }
            }
            return value;
        } finally {
            /* no code */
        }
    }
}
