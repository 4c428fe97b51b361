/*
 * Static helpers for the chat code: MD5 hex hashing and parameter signing, gzip-to-string
 * decoding, network-type detection and a device identifier. getDeviceUuid reads a stored id from
 * UuidStore and, when that is empty, derives one from the telephony device id (falling back to a
 * hashed Wi-Fi MAC) or from a hashed random UUID. The device-id path also keeps its value in the
 * static cachedDeviceId.
 */
package com.iqiyi.livechat.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iqiyi.chat.sdk.core.util.SharedValue;
import com.iqiyi.chat.sdk.core.util.UuidStore;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class NetworkUtils {

    /**
     * Set by getImei after the first non-empty id; later calls return it directly without querying
     * system services.
     */
    public static String cachedDeviceId = null;

    /**
     * Hashes the UTF-8 bytes of src into 32 lowercase hex characters; if hashing throws, including
     * on a null src, src itself is returned.
     */
    public static final String md5(String src) {
        String result = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(src.getBytes("UTF-8"));
            byte[] md5Bytes = md5.digest();
            StringBuilder hexValue = new StringBuilder();
            for (int i = 0; i < md5Bytes.length; i++) {
                int val = ((int) md5Bytes[i]) & 0xff;
                // Masking with 0xff first turns a byte like -1 into 255; values below 16 give one
                // hex digit, so a zero is prepended and byte 0x0a becomes "0a".
                if (Integer.toHexString(val).length() == 1) {
                    hexValue.append("0").append(Integer.toHexString(val));
                } else {
                    hexValue.append(Integer.toHexString(val));
                }
            }
            result = hexValue.toString();
        } catch (Exception e) {
            result = src;
        }
        return result;
    }

    public static String sign(Map<String, String> params) {

        StringBuilder pairs = new StringBuilder();
        // The TreeMap copy orders keys alphabetically, and removing "sg" keeps an existing
        // signature out of its own input without touching the caller's map.
        SortedMap<String, String> sortedMap = new TreeMap<>(params);
        sortedMap.remove("sg");

        for (String k : sortedMap.keySet()) {

            String v = sortedMap.get(k);
            pairs.append(k).append("=");
            // Null and empty values both contribute just key=, so {a: null, b: "2"} yields
            // "a=|b=2|" before the shared value is appended.
            v = TextUtils.isEmpty(v) ? "" : v;
            pairs.append(v).append("|");
        }
        // md5 over the sorted key=value| pairs followed by the shared value
        String signSrc = pairs.append(SharedValue.getValue()).toString();

        return md5(signSrc);
    }

    /**
     * Decompresses gzip bytes and decodes them as UTF-8; null input or any read or format error
     * gives null.
     */
    public static String gunzip(byte[] data) {
        String result = null;
        if (data != null) {
            try {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                GZIPInputStream gzipStream = new GZIPInputStream(byteStream);
                BufferedReader reader = new BufferedReader(new InputStreamReader(gzipStream, "UTF-8"));
                StringBuilder builder = new StringBuilder();

                String line;
                // readLine strips line terminators, so lines are joined with no separator:
                // decompressed "a\nb" comes back as "ab".
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                gzipStream.close();
                byteStream.close();
                return builder.toString();
            } catch (Exception e) {
                ChatLogger.logDebug("decompressForGzip exception: " + e.getMessage());
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * An interrupt ends the wait early and is only printed, not rethrown.
     */
    public static void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static boolean isWifi(Context context) {

        NetworkInfo info = getActiveNetworkInfo(context);
        // No active network gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * A stored id wins; only when it is empty is a new one derived, and both derivation paths save
     * a non-empty result to UuidStore so the next call returns it directly.
     */
    public static String getDeviceUuid(Context context) {
        String deviceUuid = UuidStore.getUuid(context);
        if (TextUtils.isEmpty(deviceUuid)) {
            // API level 23 and above gets a random UUID, while older levels read the telephony
            // device id.
            boolean getImeiInChatSdk = Build.VERSION.SDK_INT >= 23 ? false : true;
            ChatLogger.logError("Utils", "UUID SDK_INT = " + Build.VERSION.SDK_INT);

            if (getImeiInChatSdk) {
                deviceUuid = getImei(context);
            } else {
                deviceUuid = generateUuid(context);
            }
        }
        return deviceUuid;
    }

    // Returns 1 for wifi, 5 for ethernet, 3 for LTE, 2 for 3G and 4 for anything else
    public static int getNetworkType(Context context) {

        // A null context, a missing ConnectivityManager and a missing active network all give 4.
        if (context == null) return 4;
        int networkType = 4;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                ChatLogger.logError("Utils", "networkInfo == null return GPRS type");
                return 4;
            }

            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkType = 1;
            } else if (type == ConnectivityManager.TYPE_ETHERNET) {
                networkType = 5;
            } else {
                // Any type other than wifi or ethernet is classified by its subtype, so an
                // unlisted subtype falls to the default 4.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = 4;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        networkType = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        networkType = 4;
                        break;
                }
            }
        }
        return networkType;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Sources in order: cached id, telephony device id, then md5 of the Wi-Fi MAC; a null context
     * with nothing cached gives an empty string.
     */
    private static String getImei(Context ctx) {
        if (cachedDeviceId != null && cachedDeviceId.length() > 0) return cachedDeviceId;
        if (ctx == null) return "";

        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        if (tm != null) {
            deviceId = tm.getDeviceId();
        }
        // A null id or the literal "0" counts as unusable and triggers the MAC fallback.
        if (deviceId == null || "0".equals(deviceId)) {
            WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo wifiInfo = manager.getConnectionInfo();
            if (wifiInfo != null) {
                String mac = wifiInfo.getMacAddress();
                if (mac != null && mac.length() > 0) {
                    deviceId = md5(mac);
                }
            }
        }
        // Only a non-empty id is cached and saved, so a failed lookup returns an empty string and
        // is retried on the next call.
        if (deviceId != null && deviceId.length() > 0) {
            cachedDeviceId = deviceId;
            UuidStore.saveUuid(ctx, deviceId);
        }
        return deviceId != null ? deviceId : "";
    }

    /**
     * Hashes a fresh random UUID with md5 into a 32-character hex id and saves it before
     * returning.
     */
    private static String generateUuid(Context ctx) {
        String uuid = UUID.randomUUID().toString();
        String md5Str = "";
        if (uuid != null && uuid.length() > 0) {
            md5Str = md5(uuid);
        }
        UuidStore.saveUuid(ctx, md5Str);
        return md5Str;
    }
}
