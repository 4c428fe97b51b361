/*
 * Stores and reads the barrage-enabled switch through ProcessService as an int, 1 or 0, under the
 * "barrage_enable_shared" key in the "play_file" store.
 */
package com.iqiyi.vr.ui.features.play.model;

import com.iqiyi.vr.app.VRApplicationController;
import com.iqiyi.vr.processservice.ProcessService;

public class BarrageBridge {

    public static void saveBarrageEnable(boolean enable) {
        ProcessService.getInstance().saveSharedInfo(
                VRApplicationController.getContext(),
                "play_file",
                "barrage_enable_shared",
                enable ? 1 : 0);
    }

    //默认开启
    public static boolean getBarrageEnable() {
        // Any stored value other than 0 counts as enabled, so 1 or 2 both give true, and a missing
        // entry falls back to 1.
        return ProcessService.getInstance().getSharedInfoAsInt(
                VRApplicationController.getContext(),
                "play_file",
                "barrage_enable_shared",
                1) == 0 ? false : true;
    }
}
