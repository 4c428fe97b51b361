/*
 * Stores a headset display profile as ten named values in the shared info file named by
 * InfoFileName, through ProcessService, and reads each value back separately with the application
 * instance as context. The struct overload converts raw values before saving: spacing, offset and
 * screen distance are divided by 1000 and alignment is negated. getDefaultProfile builds a struct
 * with stock values in that raw form, so passing it through the struct overload saves a spacing of
 * 0.06 and a screen distance of 0.045.
 */
package com.iqiyi.vr.ui.features.devices;

import android.content.Context;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.processservice.ProcessService;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.velreren.vr.app.VRApplication;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    /**
     * Every key below is written and read in this one file.
     */
    private static String InfoFileName = "gvr_profile";

    /**
     * Each key pairs one write in setGvrProfile with one getter; changing a key string means
     * values saved earlier are no longer found.
     */
    private static String InfoProfileOuter = "InfoProfileOuter";
    private static String InfoProfileUpper = "InfoProfileUpper";
    private static String InfoProfileInner = "InfoProfileInner";
    private static String InfoProfileLower = "InfoProfileLower";
    private static String InfoProfileSeparation = "InfoProfileSeparation";
    private static String InfoProfileOffset = "InfoProfileOffset";
    private static String InfoProfileScreenDistance = "InfoProfileScreenDistance";
    private static String InfoProfileAlignment = "InfoProfileAlignment";
    private static String InfoProfileCoef1 = "InfoProfileCoef1";
    private static String InfoProfileCoef2 = "InfoProfileCoef2";

    /**
     * Logs every value, then saves them one call at a time in a fixed order; the four angles and
     * alignment go in as ints, the rest as floats.
     */
    public static void setGvrProfile(Context context, int andleOut, int andleUp, int andleIn, int andleDown, float lensSpacing,
                                     float offset, float screenDistance, int alignment, float k1, float k2) {
        Logger.info(TAG, "setGvrProfile: outer=" + andleOut + ",upper=" + andleUp + ",inner=" + andleIn + ",lower=" + andleDown + ",separation=" + lensSpacing
                + ",offset=" + offset + ",screenDistance=" + screenDistance + ",alignment=" + alignment + ",coef1=" + k1 + ",coef2=" + k2);
        // The stored type must match the getter: these int values are read back with
        // getSharedInfoAsInt.
        ProcessService.getInstance().saveSharedInfo(context, InfoFileName, InfoProfileOuter, andleOut);
        ProcessService.getInstance().saveSharedInfo(context, InfoFileName, InfoProfileUpper, andleUp);
        ProcessService.getInstance().saveSharedInfo(context, InfoFileName, InfoProfileInner, andleIn);
        ProcessService.getInstance().saveSharedInfo(context, InfoFileName, InfoProfileLower, andleDown);
        // These three floats, and both coefficients below, are read back with
        // getSharedInfoAsFloat.
        ProcessService.getInstance().saveSharedInfo(context, InfoFileName, InfoProfileSeparation, lensSpacing);
        ProcessService.getInstance().saveSharedInfo(context, InfoFileName, InfoProfileOffset, offset);
        ProcessService.getInstance().saveSharedInfo(context, InfoFileName, InfoProfileScreenDistance, screenDistance);
        ProcessService.getInstance().saveSharedInfo(context, InfoFileName, InfoProfileAlignment, alignment);
        ProcessService.getInstance().saveSharedInfo(context, InfoFileName, InfoProfileCoef1, k1);
        ProcessService.getInstance().saveSharedInfo(context, InfoFileName, InfoProfileCoef2, k2);
    }

    public static void setGvrProfile(Context context, QiyiVideo.qv_head_display_adapt_info qv_head_display_adapt_info) {
        // Raw struct values are scaled down by 1000, so a lensSpacing of 60 becomes 0.06.
        float lensSpacing = qv_head_display_adapt_info.lensSpacing / 1000f;
        float offset = qv_head_display_adapt_info.offset / 1000f;
        float screenDistance = qv_head_display_adapt_info.screenDistance / 1000f;

        // Alignment is stored negated, so 2 is saved as -2, and getAlignment returns -2 without
        // undoing the sign.
        setGvrProfile(context, qv_head_display_adapt_info.andleOut, qv_head_display_adapt_info.andleUp,
                qv_head_display_adapt_info.andleIn, qv_head_display_adapt_info.andleDown, lensSpacing, offset,
                screenDistance, qv_head_display_adapt_info.alignment * (-1), qv_head_display_adapt_info.k1,
                qv_head_display_adapt_info.k2);
    }

    /**
     * Returns a new struct on each call, with all four angles at 75 and the other values still
     * unscaled, which is the form the struct overload takes.
     */
    public static QiyiVideo.qv_head_display_adapt_info getDefaultProfile() {
        QiyiVideo.qv_head_display_adapt_info result = new QiyiVideo.qv_head_display_adapt_info();
        result.andleOut = 75;
        result.andleUp = 75;
        result.andleIn = 75;
        result.andleDown = 75;
        result.lensSpacing = 60;
        result.offset = 0f;
        result.screenDistance = 45;
        result.alignment = 0;
        result.k1 = 0.25f;
        result.k2 = 0.001f;

        return result;
    }

    public static float getFovOuter() {
        // The value is stored as an int and widened to float on return.
        float f = ProcessService.getInstance().getSharedInfoAsInt(VRApplication.getInstance(), InfoFileName, InfoProfileOuter);
        Logger.info(TAG, "getFovOuter" + f);
        return f;
    }

    public static float getFovUpper() {
        float f = ProcessService.getInstance().getSharedInfoAsInt(VRApplication.getInstance(), InfoFileName, InfoProfileUpper);
        Logger.info(TAG, "getFovUpper" + f);
        return f;
    }

    public static float getFovInner() {
        float f = ProcessService.getInstance().getSharedInfoAsInt(VRApplication.getInstance(), InfoFileName, InfoProfileInner);
        Logger.info(TAG, "getFovInner" + f);
        return f;
    }

    public static float getFovLower() {
        float f = ProcessService.getInstance().getSharedInfoAsInt(VRApplication.getInstance(), InfoFileName, InfoProfileLower);
        Logger.info(TAG, "getFovLower" + f);
        return f;
    }

    public static float getSeparation() {
        // Returns the spacing exactly as saved, so after the struct overload it is the raw value
        // divided by 1000.
        float f = ProcessService.getInstance().getSharedInfoAsFloat(VRApplication.getInstance(), InfoFileName, InfoProfileSeparation);
        Logger.info(TAG, "getSeparation" + f);
        return f;
    }

    public static float getOffset() {
        float f = ProcessService.getInstance().getSharedInfoAsFloat(VRApplication.getInstance(), InfoFileName, InfoProfileOffset);
        Logger.info(TAG, "getOffset" + f);
        return f;
    }

    public static float getScreenDistance() {
        float f = ProcessService.getInstance().getSharedInfoAsFloat(VRApplication.getInstance(), InfoFileName, InfoProfileScreenDistance);
        Logger.info(TAG, "getScreenDistance" + f);
        return f;
    }

    /**
     * Returns the stored sign, which is the negation of the alignment passed to the struct
     * overload.
     */
    public static int getAlignment() {
        int i = ProcessService.getInstance().getSharedInfoAsInt(VRApplication.getInstance(), InfoFileName, InfoProfileAlignment);
        Logger.info(TAG, "getAlignment" + i);
        return i;
    }

    /**
     * Reads back the value stored under InfoProfileCoef1, which is the k1 argument of
     * setGvrProfile.
     */
    public static float getCof1() {
        float f = ProcessService.getInstance().getSharedInfoAsFloat(VRApplication.getInstance(), InfoFileName, InfoProfileCoef1);
        Logger.info(TAG, "getCof1" + f);
        return f;
    }

    public static float getCof2() {
        float f = ProcessService.getInstance().getSharedInfoAsFloat(VRApplication.getInstance(), InfoFileName, InfoProfileCoef2);
        Logger.info(TAG, "getCof2" + f);
        return f;
    }
}
