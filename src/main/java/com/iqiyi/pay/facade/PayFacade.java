/*
 * Static pass-through: each of the three methods forwards directly to one call on the same helper
 * class, so getVersion returns whatever getUid reports.
 */
package com.iqiyi.pay.facade;

import com.iqiyi.basepay.core.LoginCallback;
import com.iqiyi.basepay.core.utils.BaiduUtils;

public class PayFacade{

    public static void init(){
        BaiduUtils.initSapi();
    }
    public static String getVersion(){
        return BaiduUtils.getUid();
    }
    public static void setConfig(LoginCallback loginCallback){
        BaiduUtils.bindBaiDu(loginCallback);
    }
}
