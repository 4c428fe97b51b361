/*
 * Compares a package name with the context's own using TextUtils.equals, so a null name does not
 * throw.
 */
package com.iqiyi.cable.util;

import android.content.Context;
import android.text.TextUtils;

public class PackageChecker {

    public static boolean isCurrentPackage(Context context, String packageName) {
        return TextUtils.equals(packageName, context.getPackageName());
    }
}
