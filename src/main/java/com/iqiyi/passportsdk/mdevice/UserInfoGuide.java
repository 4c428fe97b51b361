/*
 * Reads the OPEN_USERINFO_GUIDE flag from the passport SharedPreferences store, passing false as
 * the default value.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.PassportSdk;

public class UserInfoGuide {
    public static boolean isUserInfoGuideOpen(){
        return PassportSdk.getAccountStore()
                .getValue("OPEN_USERINFO_GUIDE",false, "com.iqiyi.passportsdk.SharedPreferences");
    }
}
