/*
 * Static helpers that read and write sign-in preferences through the passport SDK's account store,
 * always under the store name "default_sharePreference". The last sign-in way is saved as a
 * string. The is... checks parse it to an int and test it against fixed code sets. The quick set
 * lies inside the known set, and the phone set lies inside the quick set, so a phone way is always
 * quick and known.
 */
package org.velreren.android.video.ui.account.login2;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.StringUtils;

public class LoginPreferences {
    public static String getLastLoginWay() {
        return PassportSdk.getAccountStore().getValue("LAST_LOGIN_WAY", "", "default_sharePreference");
    }

    public static void setLastLoginWay(String lastLoginWay) {
        PassportSdk.getAccountStore().saveKeyValue("LAST_LOGIN_WAY", lastLoginWay, "default_sharePreference");
    }

    /**
     * True only when the stored string parses to one of the ten listed codes. An empty value skips
     * parsing. A non-numeric value makes parseInt throw, and the exception is swallowed, so the
     * result stays false.
     */
    public static boolean isKnownLoginWay() {
        String loginWay = getLastLoginWay();
        boolean result = false;
        if (StringUtils.isNotEmpty(loginWay)) {
            try {
                int i = Integer.parseInt(loginWay);
                if (1 == i || 4 == i || 2 == i || 29 == i || 30 == i || 5 == i || 22 == i ||
                        28 == i || 32 == i || 3 == i) {
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean isQuickLoginWay() {
        String loginWay = getLastLoginWay();
        boolean result = false;
        if (StringUtils.isNotEmpty(loginWay)) {
            try {
                int i = Integer.parseInt(loginWay);
                // For example, a stored "29" gives true, while "30" is known but not quick, so it
                // gives false.
                if (1 == i || 4 == i || 2 == i || 29 == i) {
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean isPhoneLoginWay() {
        String loginWay = getLastLoginWay();
        boolean result = false;
        if (StringUtils.isNotEmpty(loginWay)) {
            try {
                int value = Integer.parseInt(loginWay);
                // Only 4 and 29 count here. Both also pass isQuickLoginWay and isKnownLoginWay.
                if (4 == value || 29 == value) {
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns -1 unless isKnownLoginWay passes, so a stored "30" yields 30 and a stored "7" yields
     * -1. The store is read once inside that check and once more here.
     */
    public static int getLastLoginWayCode() {
        int value = -1;
        if (isKnownLoginWay()) {
            String loginWay = getLastLoginWay();
            if (StringUtils.isNotEmpty(loginWay)) {
                try {
                    value = Integer.parseInt(loginWay);
                } catch (Exception e) {
                }
            }
        }
        return value;
    }

    public static boolean getWordInputShow() {
        // Defaults to true when nothing has been saved under this key.
        return PassportSdk.getAccountStore().getValue("WORD_INPUT_SHOW", true, "default_sharePreference");
    }

    public static void setWordInputShow(boolean isShow) {
        PassportSdk.getAccountStore().saveKeyValue("WORD_INPUT_SHOW", isShow, "default_sharePreference");
    }

    /**
     * Region code and region name are separate keys. Nothing here keeps the two in step, so
     * callers must save both.
     */
    public static String getLastRegionCode() {
        return PassportSdk.getAccountStore().getValue("LAST_REGION_CODE", "", "default_sharePreference");
    }

    public static void setLastRegionCode(String regionCode) {
        PassportSdk.getAccountStore().saveKeyValue("LAST_REGION_CODE", regionCode, "default_sharePreference");
    }

    public static String getLastRegionName() {
        return PassportSdk.getAccountStore().getValue("LAST_REGION_NAME", "", "default_sharePreference");
    }

    public static void setLastRegionName(String regionName) {
        PassportSdk.getAccountStore().saveKeyValue("LAST_REGION_NAME", regionName, "default_sharePreference");
    }

}
