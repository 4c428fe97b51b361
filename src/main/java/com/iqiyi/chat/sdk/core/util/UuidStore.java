/*
 * Persists a string under the key "RandomUUID" through PreferenceUtils; getUuid returns an empty
 * string until something is saved.
 */
package com.iqiyi.chat.sdk.core.util;

import android.content.Context;

public class UuidStore {
  public static String getUuid(Context context) {
    return PreferenceUtils.getString(context, "RandomUUID", "");
  }

  public static void saveUuid(Context context, String str) {
    PreferenceUtils.putString(context, "RandomUUID", str);
  }
}
