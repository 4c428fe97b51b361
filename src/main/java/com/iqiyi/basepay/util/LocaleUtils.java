/*
 * Reports whether the default locale's language is zh and its country is CN.
 */
package com.iqiyi.basepay.util;

import java.util.Locale;

public class LocaleUtils {

    public static boolean isSimplifiedChinese() {
        Locale locale = Locale.getDefault();
        return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }
}
