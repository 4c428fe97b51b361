/*
 * Reads and writes debug settings in a shared store named "back_door" through ProcessService, with
 * one key constant per setting. BackDoorCommand calls the switch methods, which save the new value
 * and show a toast built from the app's string resources. For debug and power mode, the switch
 * first compares with the stored value, so an unchanged value only shows the "already" message.
 * Some getters replace missing or zero values with fixed defaults.
 */
package com.iqiyi.vr.utils;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.processservice.ProcessService;
import com.velreren.vr.app.VRApplication;

public class BackDoorUtil {

    private static final String BackDoorFileName = "back_door";
    private static final String BackDoorDebugMode = "BackDoorDebugMode";
    private static final String BackDoorLogLevel = "BackDoorLogLevel";
    private static final String BackDoorPingBackModel = "BackDoorPingBackModel";
    private static final String BackDoorPowerMode = "BackDoorPowerMode";

    private static final String TAG = BackDoorUtil.class.getSimpleName();

    public static void switchDebugMode(int debugMode) {
        // Reads with the overload that takes no default argument, unlike getDebugMode. On a match
        // nothing is saved and the toast appends the mode number.
        if (debugMode == ProcessService.getInstance().getSharedInfoAsInt(
                VRApplication.getInstance(),
                BackDoorFileName,
                BackDoorDebugMode)) {
            ToastUtils.showToast(VRApplication.getInstance().getResources().getString(R.string.back_door_debug_mode_already) + debugMode);
        } else {
            // Only saves the mode; unlike switchLogLevel, it does not apply the value to any
            // running component.
            setDebugMode(debugMode);
            ToastUtils.showToast(VRApplication.getInstance().getResources().getString(R.string.back_door_succeed_restart));
        }
    }

    public static void switchLogLevel(int level) {
        // Applies the level to Logger at once and also saves it, so getLogLevel can read it back
        // later.
        Logger.setLogLevel(level);
        ProcessService.getInstance().saveSharedInfo(
                VRApplication.getInstance(),
                BackDoorFileName,
                BackDoorLogLevel,
                level);
        ToastUtils.showToast(VRApplication.getInstance().getResources().getString(R.string.back_door_succeed));
    }

    public static void switchPowerMode(int powerMode) {
        // Same compare-then-save flow as switchDebugMode, applied to the power mode key.
        if (powerMode == ProcessService.getInstance().getSharedInfoAsInt(
                VRApplication.getInstance(),
                BackDoorFileName,
                BackDoorPowerMode)) {
            ToastUtils.showToast(VRApplication.getInstance().getResources().getString(R.string.back_door_power_mode_already) + powerMode);
        } else {
            setPowerMode(powerMode);
            ToastUtils.showToast(VRApplication.getInstance().getResources().getString(R.string.back_door_succeed_restart));
        }
    }

    public static int getDebugMode() {
        return ProcessService.getInstance().getSharedInfoAsInt(
                VRApplication.getInstance(),
                BackDoorFileName,
                BackDoorDebugMode,
                0);
    }

    public static void setDebugMode(int debugMode) {
        ProcessService.getInstance().saveSharedInfo(
                VRApplication.getInstance(),
                BackDoorFileName,
                BackDoorDebugMode,
                debugMode);
    }

    public static int getLogLevel() {
        return ProcessService.getInstance().getSharedInfoAsInt(
                VRApplication.getInstance(),
                BackDoorFileName,
                BackDoorLogLevel);
    }

    /**
     * Same effect as switchLogLevel without the toast; the store is written before Logger is
     * updated.
     */
    public static void setLogLevel(int level) {
        ProcessService.getInstance().saveSharedInfo(
                VRApplication.getInstance(),
                BackDoorFileName,
                BackDoorLogLevel,
                level);
        Logger.setLogLevel(level);
    }

    /**
     * True only for a stored "2" or "4". A missing value falls back to "3", which gives false, as
     * "1" does.
     */
    public static boolean getPingBackMode() {
        String debugMode = ProcessService.getInstance().getSharedInfoAsString(
                VRApplication.getInstance(),
                BackDoorFileName,
                BackDoorPingBackModel);

        String default_mode = "3";

        if (debugMode == null)
            debugMode = default_mode;

        return "2".equals(debugMode) || "4".equals(debugMode);
    }

    public static void switchPingbackMode(String mode) {
        setPingbackMode(mode);
        ToastUtils.showToast(VRApplication.getInstance().getResources().getString(R.string.back_door_succeed));
    }

    /**
     * Saves the string without checking it; BackDoorCommand limits it to "1" through "4" before it
     * calls switchPingbackMode.
     */
    public static void setPingbackMode(String mode) {
        ProcessService.getInstance().saveSharedInfo(
                VRApplication.getInstance(),
                BackDoorFileName,
                BackDoorPingBackModel,
                mode);
    }

    public static int getPowerMode() {
        int mode = ProcessService.getInstance().getSharedInfoAsInt(VRApplication.getInstance(), BackDoorFileName, BackDoorPowerMode);
        Logger.verbose(TAG, "powerMode: " + mode);
        // A stored 0 is reported as 1, so this never returns 0; any other value is passed through
        // unchanged.
        return mode == 0 ? 1 : mode;
    }

    public static void setPowerMode(int mode) {
        ProcessService.getInstance().saveSharedInfo(
                VRApplication.getInstance(),
                BackDoorFileName,
                BackDoorPowerMode,
                mode);
    }

}
