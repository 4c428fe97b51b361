/*
 * Tells whether a card's module number is in a fixed list of handled module numbers.
 */
package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;

public class ModuleIdMatcher {

    private static int[] supportedModules = {1, 2, 3, 4, 5, 6, 7, 8, 9, 1001, 51, 52, 53, 54, 55};

    public static boolean isSupportedModule(QiyiVideo.qv_card_info data){
        boolean match = false;
        // Linear scan that stops at the first match; it reads data.module, so data must not be
        // null.
        for(int m:supportedModules){
            if(m == data.module){
                match = true;
                break;
            }
        }
        return match;
    }
}
