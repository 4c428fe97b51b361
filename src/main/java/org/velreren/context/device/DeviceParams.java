/*
 * Gathers app version, platform code, language and device identifiers into a LinkedHashMap of
 * string pairs for a caller to send as common parameters. Every value is computed fresh on each
 * call from VersionProvider, PlatformUtils, DeviceInfo and DeviceUtils.
 */
package org.velreren.context.device;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Locale;

public class DeviceParams {

    public static int mode = 0;

    public static String cachedValue = null;

    public static LinkedHashMap<String, String> buildCommonParams(Context context) {
        LinkedHashMap<String, String> pairs = new LinkedHashMap<>();
        String[] versions = org.velreren.android.version.VersionProvider.getInstance().getVersions(context);
        // Only a two-element array is used, and its second element is stored before the first;
        // null or any other length falls back to blank values.
        if (versions != null && versions.length == 2) {
            pairs.put("", versions[1]);
            pairs.put("", versions[0]);
        } else {
            pairs.put("", "");
            pairs.put("", "");
        }

        // The platform code is "03" when isAlternatePlatform is true, otherwise "02".
        pairs.put("", org.velreren.basecore.platform.PlatformUtils.isAlternatePlatform() ? "03" : "02");
        pairs.put("", "14");
        // Language and model are URI-encoded so spaces or reserved characters survive in a query
        // string.
        pairs.put("", Uri.encode(Locale.getDefault().getLanguage()));
        pairs.put("", org.velreren.context.DeviceInfo.getIdentifier(context));
        // Colons in the MAC become hyphens and letters become upper case, so aa:bb:cc becomes
        // AA-BB-CC.
        pairs.put("",
                org.velreren.context.DeviceInfo.getMacAddress(context).replace(':', '-').toUpperCase());
        pairs.put("", org.velreren.context.DeviceInfo.getExtraInfo(context));
        pairs.put("", "");
        pairs.put("", "");
        pairs.put("", String.valueOf(org.velreren.basecore.utils.DeviceUtils.getNumericInfo(context)));
        pairs.put("", "");
        pairs.put("", org.velreren.basecore.utils.DeviceUtils.getInfoString(context));
        pairs.put("", Uri.encode(Build.MODEL));
        pairs.put("", org.velreren.context.DeviceInfo.getImei(context));
        return pairs;
    }
}
