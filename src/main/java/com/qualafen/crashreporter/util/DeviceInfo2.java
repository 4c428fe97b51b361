/*
 * Gathers app and device identity values (app version, OS release, model, telephony device id,
 * current process name) and provides file-copy, quiet-close and hex-digest helpers. OS release,
 * model and device id are cached in static fields the first time a non-empty value is read; an
 * empty result is not kept, so the next call reads again. readDeviceId only runs the telephony
 * lookup when the cached model is non-empty and the phone-state permission is granted. copyFile
 * relies on closeQuietly for cleanup.
 */
package com.qualafen.crashreporter.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Iterator;

public class DeviceInfo2 {
    /**
     * Lazy caches shared by all callers: null or empty means "not read yet", so a getter keeps
     * re-reading its source until that source gives a non-empty value.
     */
    private static String osVersion = null;
    private static String deviceModel = null;
    private static String deviceId = null;

    public DeviceInfo2() {
    }

    /**
     * Reads versionName from this app's own package info; a null context or any lookup failure
     * yields "".
     */
    public static String getAppVersion(Context context) {
        try {
            if (context == null) {
                return "";
            } else {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getOsVersion() {
        if (!StringUtils.isEmpty(osVersion)) {
            return osVersion;
        } else {
            osVersion = Build.VERSION.RELEASE;
            return osVersion;
        }
    }

    public static String getDeviceModel() {
        if (!StringUtils.isEmpty(deviceModel)) {
            return deviceModel;
        } else {
            deviceModel = Build.MODEL;
            return deviceModel;
        }
    }

    /**
     * Builds the value from Build fields on every call with no caching, e.g. manufacturer "M" and
     * model "X1" give "M-X1".
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }

    /**
     * Because an empty id is never cached, a device where the id cannot be read repeats the full
     * permission and telephony check on every call.
     */
    public static String getCachedDeviceId(Context context) {
        if (!StringUtils.isEmpty(deviceId)) {
            return deviceId;
        } else {
            deviceId = readDeviceId(context);
            return deviceId;
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager)context.getSystemService("phone");
    }

    /**
     * Returns "" when the model is empty, the context is null, the permission is missing, or the
     * telephony call throws; Throwable is caught so even errors raised by the platform call end
     * here.
     */
    public static String readDeviceId(Context context) {
        String id = "";
        if (isModelUnknown()) {
            return id;
        } else {
            try {
                if (context != null && hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                    id = getTelephonyManager(context).getDeviceId();
                }
            } catch (Throwable ignored) {
            }

            return id;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        boolean hasPermission = false;

        try {
            // 0 is PackageManager.PERMISSION_GRANTED; the check is against this process's own pid
            // and uid.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == 0) {
                hasPermission = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasPermission;
    }

    /**
     * Scans the running app processes for the entry whose pid equals this process's pid; returns
     * null if none matches.
     */
    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        String progressName = null;
        Iterator iterator = ((ActivityManager)context.getSystemService("activity")).getRunningAppProcesses().iterator();

        while(iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo)iterator.next();
            if (info.pid == pid) {
                progressName = info.processName;
                break;
            }
        }

        return progressName;
    }

    /**
     * Close failures are swallowed so cleanup in finally blocks cannot replace an earlier result
     * or exception.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }

    }

    public static boolean isModelUnknown() {
        // Goes through the cached model, so the first call also fills the model cache.
        return "".equals(getDeviceModel());
    }

    /**
     * Returns true only after every byte is written; a null argument, a missing source or an
     * IOException gives false, and an existing target is deleted before the new one is opened.
     */
    public static boolean copyFile(File source, File target) {
        boolean result = false;
        InputStream in = null;
        FileOutputStream out = null;

        try {
            if (source != null && target != null && source.exists()) {
                if (target.exists()) {
                    target.delete();
                }

                in = new FileInputStream(source);
                out = new FileOutputStream(target);
                byte[] buffer = new byte[4096];

                int retc;
                // read returns -1 only at end of stream, so the loop stops there and writes
                // exactly the count read each time.
                while((retc = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, retc);
                }

                result = true;
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        } finally {
            // Runs on success and failure alike: the output is flushed and synced to storage
            // before both streams are closed.
            if (out != null) {
                try {
                    out.flush();
                    out.getFD().sync();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            closeQuietly(out);
            closeQuietly(in);
        }

        return result;
    }

    /**
     * Each digest byte becomes two table lookups, high nibble first; on any exception the input
     * string is returned unchanged.
     */
    public static String md5Hex(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.reset();
            digest.update(data.getBytes("UTF-8"));
            byte[] bytes = digest.digest();
            StringBuilder ret = new StringBuilder();
            byte[] byteArray = bytes;
            int length = bytes.length;

            for(int i = 0; i < length; ++i) {
                byte aByte = byteArray[i];
                // Masking with 15 after the shift removes sign extension, e.g. byte -1 shifts to
                // -1 and masks to index 15.
                ret.append(HEX_DIGITS[aByte >> 4 & 15]);
                ret.append(HEX_DIGITS[aByte & 15]);
            }

            return ret.toString();
        } catch (Exception e) {
            return data;
        }
    }

    private static final char[] HEX_DIGITS = new char[]{};
}
