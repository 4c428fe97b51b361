/*
 * Supplies device identifiers and caches each one in a static field after the first non-empty
 * read. The telephony device ID is read only when PermissionUtil reports READ_PHONE_STATE as
 * granted. The unique ID comes from UniqueIdProvider, which is initialized the first time it is
 * needed. A hex digest helper is also provided.
 */
package com.velreren.vr.device;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.velreren.vr.app.VRApplication;

import java.security.MessageDigest;

public class DeviceUtil {
    private static String uniqueId = null;
    private static String deviceId = null;
    private static String fallbackId = null;

    public static String getDeviceId(Context context) {
        // Only a non-empty result is cached, so a null caused by a missing permission makes the
        // next call try again.
        if (!StringUtil.isEmptyOrNull(deviceId)) {
            return deviceId;
        }
        deviceId = readDeviceId(context);
        return deviceId;
    }

    /**
     * Returns null for a null context or when the permission is not granted; otherwise returns
     * whatever TelephonyManager reports, which can also be null.
     */
    public static String readDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        String deviceId = null;
        if (PermissionUtil.hasSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            deviceId = getTelephonyManager(context).getDeviceId();
        }
        return deviceId;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getUniqueId() {
        if (StringUtil.isEmptyOrNull(uniqueId)){
            initUniqueId(VRApplication.getInstance());
        }
        return uniqueId;
    }

    /**
     * Initializes the provider at most once and then copies its ID; later calls do nothing once
     * uniqueId holds a non-empty value.
     */
    public static void initUniqueId(Context context) {
        if (StringUtil.isEmptyOrNull(uniqueId)){
            if (!UniqueIdProvider.isInitialized()) {
                UniqueIdProvider.init(context);
            }
            uniqueId = UniqueIdProvider.getId();
        }
    }

    /**
     * Returns the input unchanged if digest setup or UTF-8 encoding throws; otherwise returns
     * lowercase hex with two characters per byte.
     */
    public static   String md5(String string) {
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.reset();
            digest.update(string.getBytes("UTF-8"));
            hash = digest.digest();
        } catch (Exception e) {
            return string;
        }

        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < hash.length; i++) {
            // Pads single-digit bytes, e.g. 0x07 gives "7" from toHexString and is written as
            // "07".
            if (Integer.toHexString(0xFF & hash[i]).length() == 1) {
                hex.append("0").append(Integer.toHexString(0xFF & hash[i]));
            } else {
                hex.append(Integer.toHexString(0xFF & hash[i]));
            }
        }
        string = hex.toString();
        return string;
    }
}
