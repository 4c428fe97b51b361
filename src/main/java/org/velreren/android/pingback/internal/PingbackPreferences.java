/*
 * Reads integer settings from a private preferences file named pb_preferences. The file is opened
 * from the application context on first use and cached in a static field. A null context returns
 * the default without touching storage.
 */
package org.velreren.android.pingback.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的逻辑封装类
 */
public class PingbackPreferences {

	private static volatile SharedPreferences preferences;

	/**
	 * 确保Preferences已经创建
	 */
	private static void ensurePreferences(Context context) {
		if (preferences == null) {
			preferences = context.getApplicationContext().getSharedPreferences("pb_preferences", Context.MODE_PRIVATE);
		}
	}

	/**
	 * 获取整型数据
	 */
	public static int getInt(Context context, String key, int defaultValue) {
		if (context == null) {
			return defaultValue;
		}

		ensurePreferences(context);
		return preferences.getInt(key, defaultValue);
	}
}
