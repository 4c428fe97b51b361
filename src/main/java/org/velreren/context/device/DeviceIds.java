/*
 * Builds device identifiers from the IMEI, Android ID and MAC address. Each component is looked up
 * in a memory cache, then shared preferences, then file storage, then a system API, and a value
 * found by the API is written back to preferences and secret file storage. getDeviceId joins the
 * three components after replacing non-hex characters, while getQyIdV2 returns a stored id or
 * generates one as the MD5 of the same kind of joined string. Static fields and thread-local
 * builders are shared by all calls.
 */
package org.velreren.context.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.algorithm.Md5Utils;
import org.velreren.basecore.file.FileUtils;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.utils.MacUtils;
import org.velreren.basecore.utils.ReusableStringBuilder;
import org.velreren.basecore.utils.SharedPrefsUtils;
import org.velreren.context.ContextUtils;

/**
 * 设备信息
 */
public class DeviceIds {
    /**
     * Memory copy of the generated id; saveQyIdV2 and getQyIdV2 store it in upper case,
     * updateQyIdV2 stores it as given.
     */
    private static String qyIdV2;
    /**
     * Component caches; a failed lookup stores "0", which is non-empty and so stops later calls at
     * the memory check.
     */
    private static String imei;
    private static String macAddr;
    private static String androidId;

    /**
     * Separate builders for hex encoding and for the joined id, because getDeviceId calls
     * encodeHex while its own builder is still being filled.
     */
    private static final ThreadLocal<ReusableStringBuilder> hexBuilders = new ThreadLocal<ReusableStringBuilder>() {
        @Override
        protected ReusableStringBuilder initialValue() {
            return createBuilder();
        }

        protected ReusableStringBuilder createBuilder() {
            return new ReusableStringBuilder(32, "getHexString");
        }
    };

    private static final ThreadLocal<ReusableStringBuilder> originBuilders = new ThreadLocal<ReusableStringBuilder>() {
        @Override
        protected ReusableStringBuilder initialValue() {
            return createBuilder();
        }

        protected ReusableStringBuilder createBuilder() {
            return new ReusableStringBuilder(64, "getOriginIds");
        }
    };

    /**
     * Ignores empty input; memory keeps the upper-case form while preferences and file storage
     * receive the value as passed.
     */
    public static void saveQyIdV2(Context context, String temQyIdV2) {
        if (!TextUtils.isEmpty(temQyIdV2)) {
            DebugLog.debug("", new Object[]{"", temQyIdV2});
            qyIdV2 = temQyIdV2.toUpperCase();
            SharedPrefsUtils.set(context, "", temQyIdV2);
            saveIdFile(context, temQyIdV2, "");
        }
    }

    /**
     * Changes only the memory copy; empty input and "0" are ignored.
     */
    public static void updateQyIdV2(String qyId) {
        if(!TextUtils.isEmpty(qyId) && !TextUtils.equals("0", qyId)) {
            DebugLog.verbose("",
                    "update qyidv2 from " + qyIdV2 + "" + qyId);
            qyIdV2 = qyId;
        }

    }

    /**
     * Order: memory, then preferences, then file storage, then a fresh id; an id read from file is
     * also written back to preferences.
     */
    public static String getQyIdV2(Context context) {
        String qyIdV2 = DeviceIds.qyIdV2;
        if (!TextUtils.isEmpty(qyIdV2)) {
            DebugLog.info("", "getQyIdV2:from memory...");
            return qyIdV2;
        }
        qyIdV2 = SharedPrefsUtils.get(context, "");
        if (!TextUtils.isEmpty(qyIdV2)) {
            DebugLog.info("", "");
            DeviceIds.qyIdV2 = qyIdV2.toUpperCase();
            return DeviceIds.qyIdV2;
        }
        String localId = readIdFromSdCard(context, "");
        if (!TextUtils.isEmpty(localId)) {
            DebugLog.info("", "getQyIdV2:from file...");
            DeviceIds.qyIdV2 = localId.toUpperCase();
            SharedPrefsUtils.set(context, "", localId);
            return DeviceIds.qyIdV2;
        } else {
            // generateQyIdV2 has already saved the id, so the trailing-newline trim below affects
            // only the returned string.
            String qyId = generateQyIdV2(context);
            DebugLog.info("", "");
            qyId = qyId.toUpperCase();
            if (!TextUtils.isEmpty(qyId) && qyId.endsWith("\n")) {
                qyId = qyId.substring(0, qyId.length() - 1);
            }
            DebugLog.debug("", new Object[]{"", qyId});
            return qyId;
        }
    }

    /**
     * Example: IMEI empty, Android ID "9f3c", MAC "AA:BB:CC" gives "0_9f3c_AAZBBZCC". The result
     * is not hashed and, unlike generateQyIdV2, always includes the IMEI.
     */
    public static String getDeviceId(Context context) {
        ReusableStringBuilder originBuilder = originBuilders.get();
        String imeiV2 = getImei(context);
        String mac = getMacAddr(context);
        String android_id = getAndroidId(context);

        StringBuilder builder = originBuilder.obtain();
        imeiV2 = TextUtils.isEmpty(imeiV2) ? "0" : imeiV2;
        mac = TextUtils.isEmpty(mac) ? "0" : mac;
        android_id = TextUtils.isEmpty(android_id) ? "0" : android_id;
        return builder
                .append(encodeHex(imeiV2)).append("_")
                .append(encodeHex(android_id)).append("_")
                .append(encodeHex(mac)).toString();
    }

    private static String getImei(Context context) {
        if (!TextUtils.isEmpty(imei)) {
            DebugLog.info("", "getImeiV2 memory:", imei);
            return imei;
        }
        // Cache order: memory, preferences, then the id file, before asking the system.
        imei = SharedPrefsUtils.get(context, "imei");
        if (!TextUtils.isEmpty(imei)) {
            DebugLog.info("", "getImeiV2 sp:", imei);
            return imei;
        }
        imei = readIdFromSdCard(context, "imei.txt");
        if (!TextUtils.isEmpty(imei)) {
            DebugLog.info("", "getImeiV2 sd:", imei);
            return imei;
        }
        imei = ContextUtils.getImeiFromSystem(context);
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }
        SharedPrefsUtils.set(context, "imei", imei);
        saveIdFile(context, imei, "imei.txt");
        DebugLog.info("", "getImeiV2 api:", imei);
        return imei;
    }

    private static String getMacAddr(Context context) {
        if (!TextUtils.isEmpty(macAddr)) {
            DebugLog.info("", "getMacAddrV2 memory:", macAddr);
            return macAddr;
        }
        macAddr = SharedPrefsUtils.get(context, "macaddr");
        if (!TextUtils.isEmpty(macAddr)) {
            DebugLog.info("", "getMacAddrV2 sp:", macAddr);
            return macAddr;
        }
        macAddr = readIdFromSdCard(context, "mac.txt");
        if (!TextUtils.isEmpty(macAddr)) {
            DebugLog.info("", "getMacAddrV2 sd:", macAddr);
            return macAddr;
        }

        macAddr = ContextUtils.getMacFromSystem(context);
        DebugLog.info("", "apiMacAddr system api:", macAddr);
        // Empty MACs and entries of MacUtils.invalidMacs are stored as "0".
        if (TextUtils.isEmpty(macAddr) || MacUtils.invalidMacs.contains(macAddr)) {
            macAddr = "0";
        }
        DebugLog.info("", "getMacAddrV2 api:", macAddr);
        SharedPrefsUtils.set(context, "macaddr", macAddr);
        saveIdFile(context, macAddr, "mac.txt");
        return macAddr;
    }

    private static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            DebugLog.info("", "getAndroidIdV2 memory:", androidId);
            return androidId;
        }
        androidId = SharedPrefsUtils.get(context, "android_id");
        if (!TextUtils.isEmpty(androidId)) {
            DebugLog.info("", "getAndroidIdV2 sp:", androidId);
            return androidId;
        }
        androidId = readIdFromSdCard(context, "android.txt");
        if (!TextUtils.isEmpty(androidId)) {
            DebugLog.info("", "getAndroidIdV2 sd:", androidId);
            return androidId;
        }
        androidId = readAndroidIdFromSettings(context);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "0";
        }
        SharedPrefsUtils.set(context, "android_id", androidId);
        saveIdFile(context, androidId, "android.txt");

        DebugLog.info("", "getAndroidIdV2 api:", androidId);
        return androidId;
    }

    //利用系统api获取aid
    private static String readAndroidIdFromSettings(Context context) {
        // Any exception and a null result both give an empty string, so callers never see null.
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }

        if (android_id == null) {
            android_id = "";
        }

        return android_id;
    }

    private static String generateQyIdV2(Context context) {
        // From API 23 the IMEI is not read and contributes "0" to the id.
        boolean ignorePhoneState = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        String imeiV2 = ignorePhoneState
                ? "" : getImei(context);
        String mac = getMacAddr(context);
        String android_id = getAndroidId(context);
        StringBuilder builder = new StringBuilder();
        imeiV2 = TextUtils.isEmpty(imeiV2) ? "0" : imeiV2;
        mac = TextUtils.isEmpty(mac) ? "0" : mac;
        android_id = TextUtils.isEmpty(android_id) ? "0" : android_id;
        builder
                .append(encodeHex(imeiV2)).append("_")
                .append(encodeHex(android_id)).append("_")
                .append(encodeHex(mac));

        String originIds = builder.toString();
        // The joined string is hashed, saved through saveQyIdV2 and returned.
        String MD5QyId = Md5Utils.md5(originIds);

        saveQyIdV2(context, MD5QyId);
        return  MD5QyId;
    }

    /**
     * Keeps hex digits and replaces every other character with 'Z', so length is preserved:
     * "12:ab-Q" becomes "12ZabZZ".
     */
    private static String encodeHex(String source) {
        ReusableStringBuilder hexBuilder = hexBuilders.get();
        StringBuilder buf = hexBuilder.obtain();
        for (int i = 0; i < source.length(); i ++) {
            char c = source.charAt(i);
            if ((c < '0' || c > '9') && (c < 'A' || c > 'F') && (c < 'a' || c > 'f')) {
                c = 'Z';
            }
            buf.append(c);
        }
        return buf.toString();
    }

    private static void saveIdFile(Context context, String data, String fileName) {
        // Writes only through SecretIdStorage, not into the Downloads folder that
        // readIdFromStorage reads.
        SecretIdStorage.saveSecretData(context, fileName, data);
    }

    private static String readIdFromSdCard(Context context, String fileName) {
        // Public storage is tried before SecretIdStorage; an empty result from both gives "",
        // never null.
        String data = readIdFromStorage(context, fileName);
        if (TextUtils.isEmpty(data)) {
            data = SecretIdStorage.loadSecretData(context, fileName);
        }
        return TextUtils.isEmpty(data) ? "" : data;
    }

    private static String readIdFromStorage(Context context, String fileName) {
        // Reads Downloads/.ids/fileName only when WRITE_EXTERNAL_STORAGE is granted; a missing
        // directory, file or content, or an exception finding the directory, gives "".
        boolean canAccess = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        if (canAccess) {
            String data = "";
            File downloadDir;
            try {
                downloadDir = StorageUtils.getPublicDir(context, Environment.DIRECTORY_DOWNLOADS);
                if (downloadDir == null) {
                    return data;
                }
            } catch (Exception e) {
                return data;
            }
            File dir = new File(downloadDir, ".ids");
            if (dir.exists()) {
                File file = new File(dir, fileName);
                if (file.exists()) {
                    String filePath = file.getAbsolutePath();
                    data = FileUtils.readFile(filePath);
                    if (!TextUtils.isEmpty(data)) {
                        return data;
                    }
                }
            }
        }
        return "";
    }
}
