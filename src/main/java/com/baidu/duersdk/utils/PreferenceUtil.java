/*
 * Wraps a single SharedPreferences file with static save/get pairs for strings, booleans, longs,
 * floats and ints. It also has a string pair that runs values through DESUtil before storing and
 * after reading. Each save method opens the file, writes one key and swallows any exception after
 * printing it. Each plain get method returns the caller's default when the key is absent. The
 * encoded pair must be used together: getStringEncrypt decodes whatever is stored, so a value
 * written by saveString is decoded too, and getString returns a saveStringEncrypt value still
 * encoded.
 */
package com.baidu.duersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

public class PreferenceUtil {
    /**
     * Every method opens this same file name in mode 0 (private), so all types share one key
     * namespace. Reading a key with a getter of a different type than it was saved with makes
     * SharedPreferences throw ClassCastException, which the getters do not catch.
     */
    private static final String PREFERENCE_NAME = "com.baidu.duersdk";

    public static void saveString(Context context, String key, String value) {
        try {
            SharedPreferences.Editor settings = context.getSharedPreferences(PREFERENCE_NAME, 0).edit();
            settings.putString(key, value);
            // apply() exists from API level 9 and writes to disk asynchronously, while commit()
            // blocks until written; every save method repeats this split.
            if (Build.VERSION.SDK_INT >= 9) {
                settings.apply();
            } else {
                settings.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, 0);
        // A null default is swapped for "", so a missing key yields "" rather than null.
        String value = settings.getString(key, defaultValue == null ? "" : defaultValue);
        return value;
    }

    /**
     * Save a string with encrypt
     * The encryption is done by DESUtil
     *
     * @param context      The context of the activity
     * @param key          The key of the preference
     * @param value        The value of the preference to save
     */
    public static void saveStringEncrypt(Context context, String key, String value) {
        // With a null key or value nothing is written and any earlier value for the key stays.
        if (key == null || value == null) {
            return;
        }
        try {
            SharedPreferences.Editor settings = context.getSharedPreferences(PREFERENCE_NAME, 0).edit();
            String tempValue = "";
            // If encoding throws, tempValue stays "" and that empty string is still stored,
            // replacing any earlier value for the key.
            try {
                byte[] encodeValue = DESUtil.encode(value.getBytes(), true);
                // The encoded bytes become a String through the platform default charset;
                // getStringEncrypt reverses this with getBytes() before decoding.
                tempValue = new String(encodeValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            settings.putString(key, tempValue);
            if (Build.VERSION.SDK_INT >= 9) {
                settings.apply();
            } else {
                settings.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get a string with decrypt
     * The decryption is done by DESUtil
     *
     * @param context      The context of the activity
     * @param key          The key of the preference
     * @param defaultValue The default value of the preference to get
     * @return String value or ""
     */
    public static String getStringEncrypt(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, 0);
        // When the key is missing, the default itself is passed to DESUtil.decode below rather
        // than returned as is.
        String tempValue = settings.getString(key, defaultValue == null ? "" : defaultValue);
        String decodeValue = "";
        // An empty stored value or default skips decoding and returns "". A decode exception also
        // leaves "", so the caller cannot tell failure from absence.
        if (!TextUtils.isEmpty(tempValue)) {
            try {
                byte[] decodeBytes = DESUtil.decode(tempValue.getBytes(), true);
                decodeValue = new String(decodeBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decodeValue;
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        try {
            SharedPreferences.Editor settings = context.getSharedPreferences(PREFERENCE_NAME, 0).edit();
            settings.putBoolean(key, value);
            if (Build.VERSION.SDK_INT >= 9) {
                settings.apply();
            } else {
                settings.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, 0);
        boolean value = settings.getBoolean(key, defaultValue);
        return value;
    }

    public static void saveLong(Context context, String key, long value) {
        try {
            SharedPreferences.Editor settings = context.getSharedPreferences(PREFERENCE_NAME,
                    0).edit();
            settings.putLong(key, value);
            if (Build.VERSION.SDK_INT >= 9) {
                settings.apply();
            } else {
                settings.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                0);
        long value = settings.getLong(key, defaultValue);
        return value;
    }

    public static void saveFloat(Context context, String key, float value) {
        try {
            SharedPreferences.Editor settings = context.getSharedPreferences(PREFERENCE_NAME, 0).edit();
            settings.putFloat(key, value);
            if (Build.VERSION.SDK_INT >= 9) {
                settings.apply();
            } else {
                settings.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, 0);
        float value = settings.getFloat(key, defaultValue);
        return value;
    }

    public static void saveInt(Context context, String key, int value) {
        try {
            SharedPreferences.Editor settings = context.getSharedPreferences(PREFERENCE_NAME, 0).edit();
            settings.putInt(key, value);
            if (Build.VERSION.SDK_INT >= 9) {
                settings.apply();
            } else {
                settings.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, 0);
        int value = settings.getInt(key, defaultValue);
        return value;
    }
}
