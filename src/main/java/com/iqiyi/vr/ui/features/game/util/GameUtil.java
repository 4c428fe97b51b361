/*
 * Formatting helpers for the game pages: download counts in units of ten thousand, and hex colour
 * strings from the server turned into colour ints.
 */
package com.iqiyi.vr.ui.features.game.util;

import android.graphics.Color;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.utils.StringUtils;

public class GameUtil {

    /**
     * @param count 99999 -> 9.9
     *
     */
    public static String formatCount(int count) {

        Logger.debug("GameUtil","getTenThousands:downloadCount = "+count);

        // Integer division drops digits before the float step: 99999 / 1000 = 99, then 99 / 10f =
        // 9.9, so the result is "9.9万". 9999 gives 0.9, which is below 1, so it is returned as
        // "9999".
        float label = count/1000/10f;

        //上一个例子中，应返回字符串9.9万
        if (label >= 1) {
            return label + "万";
        } else {
            //其他情况不处理
            return count+"";
        }
    }

    public static int parseColor(String hexColor){
        if(StringUtils.isNotEmpty(hexColor)){
            // A bare hex string such as "FF0000" gets a leading "#" so that Color.parseColor
            // accepts it.
            if(!hexColor.startsWith("#")){
                hexColor = "#"+hexColor;
            }
            try{
                int colorInt = Color.parseColor(hexColor);
                return colorInt;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Empty input, or a string that Color.parseColor rejects, falls back to Color.WHITE.
        return Color.WHITE;
    }
}
