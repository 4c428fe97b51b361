/*
 * Holds package-name constants, each built from a string with every '|' replaced by '.', and
 * compares the running app's package name against them.
 */
package org.velreren.context.device;

import android.content.Context;

public class PackageNames {

    public final static String fallbackPackage = ""
            .replace('|', '.');

    public final static String mainPackage = ""
            .replace('|', '.');

    public final static String pluginPackage = ""
            .replace('|', '.');

    public final static String hostPackage = ""
            .replace('|', '.');

    public final static String altPackage = ""
            .replace('|', '.');

    public static boolean isNotMainPackage(Context context) {
        String packageName = context.getPackageName();
        // True whenever the context's package name differs from mainPackage.
        return !mainPackage.equals(packageName);
    }

    @Deprecated
    public static String resolvePackageName(Context context) {
        String packageName = context.getPackageName();
        if (mainPackage.equals(packageName)) {
            return mainPackage;
        } else if (fallbackPackage.equals(packageName)) {
            return fallbackPackage;
        }
        // Any name matching neither constant also resolves to fallbackPackage.
        return fallbackPackage;
    }
}
