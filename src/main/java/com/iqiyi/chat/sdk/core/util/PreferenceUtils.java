/*
 * Reads and writes strings in the private preference file "PSSharePreference"; getString and
 * putString both go through getPreferences, so they share that one file.
 */
package com.iqiyi.chat.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PreferenceUtils {
  public static SharedPreferences getPreferences(Context context) {
    return getNamedPreferences(context, "PSSharePreference");
  }

  public static SharedPreferences getNamedPreferences(Context context, String name) {
    // A null or empty name falls back to the app's default preferences.
    if (TextUtils.isEmpty(name)) {
      return PreferenceManager.getDefaultSharedPreferences(context);
    }
    return context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  public static String getString(Context context, String key, String defaultValue) {
    return getPreferences(context).getString(key, defaultValue);
  }

  public static void putString(Context context, String key, String value) {
    // commit writes synchronously, so the value is stored before this returns.
    getPreferences(context).edit().putString(key, value).commit();
  }
}
