package com.velreren.dfp.util;

import android.content.Context;

import com.velreren.dfp.core.R;
import com.velreren.fingerprint.Callback2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.AppContextHolder;

/**
 * Helpers of the device fingerprint: request signature, the IP list of the sign server, files
 * and the error log.
 */
public class FingerPrintUtils {
    private static final String TAG = "FingerPrintUtils";
    /**
     * Both lists are touched only inside synchronized static methods, which share the class lock.
     */
    private static final List<String> dnsIps = new ArrayList<>();
    private static final List<String> errors = new ArrayList<>();
    /**
     * Kept apart from the list size; saveDnsIpList does not change it.
     */
    private static int dnsIpCount = 0;

    /**
     * Hex SHA-1 digest of the text. The signing key is no part of this code, so the digest is
     * unkeyed.
     */
    public static String hmacSha1(String text) {
        // Any failure, a null text included, returns an empty string instead of throwing.
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                // Two lower-case hex digits per byte, so the 20-byte SHA-1 digest gives 40
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static synchronized int getDnsIpCount() {
        return dnsIpCount;
    }

    public static synchronized void setDnsIpCount(int count) {
        dnsIpCount = count;
    }

    /**
     * Copies the entries, so later changes to the caller's list do not show here.
     */
    public static synchronized void saveDnsIpList(List<String> ips) {
        dnsIps.clear();
        dnsIps.addAll(ips);
    }

    public static synchronized String getDnsIpName(int index) {
        // An index out of range gives null instead of throwing.
        return index >= 0 && index < dnsIps.size() ? dnsIps.get(index) : null;
    }

    /**
     * Hands the sign server's IP list (the bundled ip_raw list) to the callback; onFailure when
     * it cannot be read.
     */
    public static void fetchDnsIpList(Callback2<List<String>> callback) {
        // Runs on the calling thread, and the callback is called before this method returns.
        Context context = AppContextHolder.appContext;
        if (context == null) {
            callback.onFailure();
            return;
        }
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.ip_raw)))) {
            // Lines are joined without newlines, which the JSON parser does not need.
            for (String line; (line = reader.readLine()) != null; ) {
                text.append(line);
            }
            JSONArray array = new JSONArray(text.toString());
            List<String> ips = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ips.add(array.getString(i));
            }
            // A malformed file reaches the catch and gives onFailure, never a partial list.
            callback.onSuccess(ips);
        } catch (Exception e) {
            DebugLog.log(TAG, "read ip list failed: ", e);
            callback.onFailure();
        }
    }

    /**
     * Entries read "code dfp message" and stay in memory until reportErrorLogs clears them.
     */
    public static synchronized void recordError(Context context, String dfp, int code, String message) {
        errors.add(code + " " + dfp + " " + message);
        DebugLog.log(TAG, "error ", code, " dfp=", dfp, ": ", message);
    }

    /**
     * Writes the recorded errors to the log and clears them.
     */
    public static synchronized void reportErrorLogs(Context context) {
        for (String error : errors) {
            DebugLog.e(TAG, "dfp error: ", error);
        }
        errors.clear();
    }

    /**
     * Writes content to dir/fileName (appending or replacing); a failure is recorded as error 4
     * when recordFailure is set.
     */
    public static void writeLogFile(Context context, String dir, String fileName, String content,
                                    boolean append, boolean recordFailure, String dfp) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // If mkdirs fails, the FileWriter below throws, and that failure is handled in the
            // catch.
            folder.mkdirs();
        }
        try (FileWriter writer = new FileWriter(new File(folder, fileName), append)) {
            writer.write(content);
        } catch (IOException e) {
            // Otherwise a failed write is silent. 4 is the only code this class records.
            if (recordFailure) {
                recordError(context, dfp, 4, "write " + fileName + " failed: " + e.getMessage());
            }
        }
    }
}
