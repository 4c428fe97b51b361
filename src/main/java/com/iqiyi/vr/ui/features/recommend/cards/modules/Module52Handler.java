/*
 * Same single-album card as its parent, tagged with the 52 module type through getDataType.
 */
package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;

public class Module52Handler extends Module51Handler {
    private static String LOG_TAG = "Module52";

    @Override
    protected ModuleType getDataType() {
            return ModuleType.Module_52_Data;
    }

}
