/*
 * Static access to one shared LocaleState and to language strings derived from it. getState
 * returns that same instance, so changes made through it show up in every getter here.
 */
package org.velreren.context.locale;

import org.velreren.context.locale.LocaleState.RegionType;

public class LocaleUtils {

    private static LocaleState mainlandRegion = new LocaleState();

    //台湾模式获取
    public static boolean isTaiwanMode() {
        return mainlandRegion.isTaiwanMode();
    }

    public static RegionType getRegion() {
        return mainlandRegion.getSysLang();
    }

    public static String getLanguageTag() {
        String lang;
        // MO and any other unmatched region fall to the default zh_CN; only HK and TW give zh_TW.
        switch (getRegion()) {
            case CN:
                lang = "zh_CN";
                break;
            case HK:
            case TW:
                lang = "zh_TW";
                break;
            default:
                lang = "zh_CN";
                break;
        }
        return lang;
    }

    public static LocaleState getState() {
        return mainlandRegion;
    }

    // 根据台湾模式和系统区域返回语言代码
    public static String getLocaleCode() {
        if (isTaiwanMode()) {
            // The prefix comes from Taiwan mode and the suffix from the region: CN gives s, any
            // other region gives t, so Taiwan mode with HK gives tw_t.
            return getRegion() == RegionType.CN ? "tw_s" : "tw_t";
        } else {
            return getRegion() == RegionType.CN ? "cn_s" : "cn_t";
        }
    }
}
