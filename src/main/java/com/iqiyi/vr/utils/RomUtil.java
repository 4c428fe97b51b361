/*
 * Works out which vendor ROM the device runs by reading system properties through the getprop
 * shell command, and caches the answer in static fields. The first isRom call probes the
 * properties in a fixed order and stores both the ROM type and the property value it found. Later
 * calls only compare the argument with the cached type.
 */
package com.iqiyi.vr.utils;

import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.utils.compressUtils.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtil {

    /**
     * Null until the first isRom call; from then on, detection does not run again in this process.
     */
    private static String romType;
    private static String romProperty;

    public static boolean isMiui() {
        return isRom("MIUI");
    }

    public static boolean isVivo() {
        return isRom("VIVO");
    }

    public static boolean isOppo() {
        return isRom("OPPO");
    }

    public static boolean isFlyme() {
        return isRom("FLYME");
    }

    // the system light status bar icons came with Android 6.0
    public static boolean isLightStatusBarRom() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    public static boolean isRom(String type) {
        if (romType != null) {
            return romType.equals(type);
        }

        // Order matters: the first property with a non-empty value decides the type, and
        // romProperty keeps that value.
        if (!TextUtils.isEmpty(romProperty = getSystemProperty("ro.miui.ui.version.name"))) {
            romType = "MIUI";
        } else if (!TextUtils.isEmpty(romProperty = getSystemProperty("ro.build.version.emui"))) {
            romType = "EMUI";
        } else if (!TextUtils.isEmpty(romProperty = getSystemProperty("ro.build.version.opporom"))) {
            romType = "OPPO";
        } else if (!TextUtils.isEmpty(romProperty = getSystemProperty("ro.vivo.os.version"))) {
            romType = "VIVO";
        } else if (!TextUtils.isEmpty(romProperty = getSystemProperty("ro.smartisan.version"))) {
            romType = "SMARTISAN";
        } else {
            // When none of the properties is set, the build display string can still decide one
            // type. Otherwise romProperty becomes "unknown" and the type falls back to the
            // manufacturer name in upper case.
            romProperty = Build.DISPLAY;
            if (romProperty.toUpperCase().contains("FLYME")) {
                romType = "FLYME";
            } else {
                romProperty = "unknown";
                romType = Build.MANUFACTURER.toUpperCase();
            }
        }
        // The comparison is exact and case-sensitive, so callers must pass upper-case names, as
        // the wrappers above do.
        return romType.equals(type);
    }

    /**
     * Runs getprop in a child process and returns the first line of its output. It returns null
     * when reading fails, and also when the output is empty, because readLine returns null at the
     * end of the stream.
     */
    public static String getSystemProperty(String propName) {
        String line = null;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Logger.error("Rom","Unable to read prop " + propName + "," + ex);
            line = null;
        } finally {
            IoUtils.closeQuietly(input);
        }
        return line;
    }
}
