/*
 * Device helpers: a guarded vibration call, a user-agent string built from Build fields, and a
 * native library path chosen by the app's system flags.
 */
package com.baidu.duersdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Vibrator;

public class SystemUtil {

	/**
	 * vibration function, the device supports vibration is required.
	 */
	public static void Vibrate(Context context, long duration) {
		// Any exception, such as a null Vibrator service or a missing vibrate permission, is
		// printed and swallowed.
		try {
			Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getDefaultUserAgent() {
		StringBuilder result = new StringBuilder(64);
		result.append("Android ");
		result.append(Build.VERSION.RELEASE);

		result.append(" ");
		result.append(Build.MODEL);
		result.append(" ");
		result.append(Build.VERSION.INCREMENTAL);
		result.append(" ");

		// The result reads "Android <release> <model> <incremental> ", ending in a trailing space.
		return result.toString();
	}

	public static String getNativeLibraryDir(Context context) {
		ApplicationInfo info = context.getApplicationInfo();

		// System apps and updated system apps use /system/lib
		boolean separateLibDir = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
				|| (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
		if (separateLibDir) {
			return "/system/lib";
		} else {
			return info.nativeLibraryDir;
		}
	}
}
