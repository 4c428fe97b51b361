/*
 * Wraps two private SharedPreferences files, chosen per call by isDefaultPref, with get, put,
 * contains and remove helpers that fall back to the PayManager context when passed null, and that
 * write nothing and read null or false when no context exists. getAdFv layers a static in-memory
 * cache over two keys in the default file and expires both after three days. The two pop-flag
 * methods are check-and-set markers: the first call writes the flag and returns false, later calls
 * return true.
 */
package com.iqiyi.basepay.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.basepay.core.PayManager;

public class PayPrefs {

	/**
	 * File used when isDefaultPref is false; containsKey only ever checks this file.
	 */
	private static String prefName = "pay_sharepref";
	private static String defaultPrefName = "default_sharePreference";
	
	// 存储广告fv
	private static String cachedAdFv = "";
	/**
	 * Epoch milliseconds of the stored value; 0 means not loaded or absent.
	 */
	private static long cachedTimestamp = 0;
	
	public static String getAdFv() {
		Context ctx = PayManager.getInstance().context;
		// Reloads from the default file whenever either cached value is empty, so a missing entry
		// is read again on every call.
		if (StringUtils.isEmpty(cachedAdFv) || cachedTimestamp == 0) {
			cachedAdFv = getString(ctx, "AD_CUPID_FV", null, true);
			cachedTimestamp = MoneyUtils.parseLong(getString(ctx, "AD_CUPID_TIMESTAMP", "0", true), 0);
		}
		
		if (!StringUtils.isEmpty(cachedAdFv) && cachedTimestamp != 0) {
			long duration = System.currentTimeMillis() - cachedTimestamp;
			// Whole days elapsed, truncated: 2.9 days gives 2 and keeps the value, while 3 days or
			// more, or a timestamp in the future, clears both keys and the cache.
			long dd = duration / (1000 * 60 * 60 * 24); // 隔天
			if (dd < 0 || dd >= 3) { // 3天过期
				removeKey(ctx, "AD_CUPID_FV", true);
				removeKey(ctx, "AD_CUPID_TIMESTAMP", true);
				cachedAdFv = null;
				cachedTimestamp = 0;
			}
		}
		
		// Null when nothing is stored, the value expired or no context is available.
		return cachedAdFv;
	}
	
	/**
	 * 是否已显示过支付弹窗，未显示过时记为已显示
	 */
	public static boolean hasShownPayPop(Context ctx) {
		boolean flag = false;
		if (containsKey(ctx, "HAS_SHOW_PAY_POP_FLAG_KEY")) {
			flag = true;
		} else {
			// The flag goes to the same file containsKey reads, so once written later calls return
			// true.
			putString(ctx, "HAS_SHOW_PAY_POP_FLAG_KEY", "yes", false);
		}
		return flag;
	}
	
	public static boolean hasShownFunPayPop(Context ctx) {
		boolean flag = false;
		if (containsKey(ctx, "HAS_SHOW_FUN_PAY_POP_FLAG_KEY")) {
			flag = true;
		} else {
			putString(ctx, "HAS_SHOW_FUN_PAY_POP_FLAG_KEY", "yes", false);
		}
		return flag;
	}
	
	public static boolean containsKey(Context context, String key) {
		boolean containsKey = false;
		Context tmpCtx = context;
		if (tmpCtx == null) {
			tmpCtx = PayManager.getInstance().context;
		}
		if (tmpCtx != null) {
			SharedPreferences preferences = tmpCtx.getSharedPreferences(
					prefName, 0);
			containsKey = preferences.contains(key);
		}
		
		return containsKey;
	}
	
	public static void putString(Context context, String key, String value, boolean isDefaultPref) {
		Context tmpCtx = context;
		if (tmpCtx == null) {
			tmpCtx = PayManager.getInstance().context;
		}
		if (tmpCtx != null) {
			// Mode 0 is MODE_PRIVATE.
			SharedPreferences preferences = tmpCtx.getSharedPreferences(isDefaultPref ? defaultPrefName : prefName, 0);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, value);
			// commit writes synchronously on the calling thread.
			editor.commit();
		}
	}
	
	public static String getString(Context context, String key, String defaultValue, boolean isDefaultPref) {
		Context tmpCtx = context;
		if (tmpCtx == null) {
			tmpCtx = PayManager.getInstance().context;
		}
		String value = null;
		if (tmpCtx != null) {
			SharedPreferences preferences = tmpCtx.getSharedPreferences(isDefaultPref ? defaultPrefName : prefName, 0);
			value = preferences.getString(key, defaultValue);
		}
		return value;
	}
	
	public static String getStringWithDefault(Context context, String key,
			boolean defaultValue, boolean isDefaultPref) {
		Context tmpCtx = context;
		if (tmpCtx == null) {
			tmpCtx = PayManager.getInstance().context;
		}
		String value = null;
		if (tmpCtx != null) {
			SharedPreferences preferences = tmpCtx.getSharedPreferences(isDefaultPref ? defaultPrefName : prefName, 0);
			// A boolean default comes back as the string "true" or "false".
			value = preferences.getString(key, String.valueOf(defaultValue));
		}
		
		return value;
	}
	
	public static void removeKey(Context context, String key, boolean isDefaultPref) {
		Context tmpCtx = context;
		if (tmpCtx == null) {
			tmpCtx = PayManager.getInstance().context;
		}
		if (tmpCtx != null) {
			SharedPreferences preferences = tmpCtx.getSharedPreferences(isDefaultPref ? defaultPrefName : prefName, 0);
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove(key);
			editor.commit();
		}
	}
}
