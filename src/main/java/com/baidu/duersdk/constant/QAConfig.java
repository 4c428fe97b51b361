/*
 * Holds build-time debug flags and resolves the IM debug setting from stored preferences.
 */
package com.baidu.duersdk.constant;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.utils.PreferenceUtil;

public final class QAConfig {

    // 是否是测试版
    public final static boolean DEBUG = true;

    public static final boolean CANOPEN_DEGACT = true;

    // 是否是更新测试版
    public static final boolean DEBUG_UPDATE = false;
    // 是否debug im调试,正式版本为0 测试版本为1
    private final static String IS_IMDEBUG = "0";

    /**
     * Returns the stored prkey_imdebug value, falling back to the IS_IMDEBUG default "0" when the
     * preference is missing or empty.
     */
    public static String getIsImdebug(Context mContext){
        String imdebug = PreferenceUtil.getString(mContext, "prkey_imdebug", "");
        if(TextUtils.isEmpty(imdebug)){
            imdebug = IS_IMDEBUG;
        }
        return imdebug;
    }

}
