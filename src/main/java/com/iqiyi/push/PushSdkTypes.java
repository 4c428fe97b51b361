package com.iqiyi.push;

import com.iqiyi.pushservice.PushType;

import java.util.Locale;

/**
 * Names a channel from the "type" extra of the unified broadcasts (a PushType value), and gives
 * the preference key of its last uploaded token and its push_app name for the register server.
 */
public class PushSdkTypes {

    /**
     * The type is returned unchanged only if it matches a PushType value, so "2" gives "2", while
     * "x" or null gives "".
     */
    public static String sdkTypeOf(String type) {
        for (PushType pushType : PushType.values()) {
            if (String.valueOf(pushType.value()).equals(type)) {
                return type;
            }
        }
        return "";
    }

    public static String prefKeyOf(String sdkType) {
        // For example, "2" gives "key_push_token_2". An empty type gives an empty key, not a bare
        // prefix.
        return PushStrings.isEmpty(sdkType) ? "" : "key_push_token_" + sdkType;
    }

    public static String pushAppOf(String sdkType) {
        for (PushType pushType : PushType.values()) {
            if (String.valueOf(pushType.value()).equals(sdkType)) {
                // For example, "2" gives "hw_push". Locale.ROOT keeps the lowercase the same under
                // every device locale.
                return pushType.name().toLowerCase(Locale.ROOT);
            }
        }
        return "";
    }
}
