/*
 * Round-trips a Uri through a Bundle by storing its string form under "uri_data" and parsing it
 * back.
 */
package com.iqiyi.basepay.util;

import android.net.Uri;
import android.os.Bundle;

public class UriBundleUtil {
    public static Bundle uriToBundle(Uri uri) {
        Bundle bundle = new Bundle();
        // A null uri throws here.
        bundle.putString("uri_data", uri.toString());
        return bundle;
    }

    public static Uri bundleToUri(Bundle bundle) {
        Uri uri = null;
        if (bundle != null) {
            String url = bundle.getString("uri_data");
            // Missing, empty or "null" text gives null instead of being parsed.
            if (!StringUtils.isEmptyOrNull(url)) {
                uri = Uri.parse(url);
            }
        }
        return uri;
    }

}
