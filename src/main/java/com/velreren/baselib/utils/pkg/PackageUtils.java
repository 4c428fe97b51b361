/*
 * Looks up the version name of an installed package through PackageManager, logging failures and
 * returning an empty string when the lookup throws or yields nothing.
 */
package com.velreren.baselib.utils.pkg;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.velreren.baselib.utils.ExceptionUtils;

public final class PackageUtils {

	public static String getVersionName(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			if (info != null) {
				return info.versionName;
			}
		} catch (Exception e) {
			ExceptionUtils.logException(e);
		}
		return "";
	}
}
