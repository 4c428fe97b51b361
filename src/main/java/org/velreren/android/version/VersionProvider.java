package org.velreren.android.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version as {version name, version code}; null when the package is not found.
 */
public class VersionProvider {
    private static final VersionProvider instance = new VersionProvider();

    public static VersionProvider getInstance() {
        return instance;
    }

    public String[] getVersions(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be null when the manifest sets none; the code becomes text, e.g. 42
            // gives "42".
            return new String[]{info.versionName, String.valueOf(info.versionCode)};
        } catch (PackageManager.NameNotFoundException e) {
            // Callers must handle null as well as the two-element array.
            return null;
        }
    }
}
