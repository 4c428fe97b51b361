/*
 * Interface the host app implements to open its login page and its payment-identity registration
 * page.
 */
package com.iqiyi.basefinance.api.provider;

import android.content.Context;

import com.iqiyi.basefinance.api.BaseModel;

public interface LoginNavigator {
    /**
     * 跳转登录页
     */
    void openLoginPage(Context context, BaseModel<Boolean> model);

    /**
     * 支付身份注册
     */
    void openPayRegister(Context context, String fromRpage);
}
