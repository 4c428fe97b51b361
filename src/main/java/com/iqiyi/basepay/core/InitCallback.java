/*
 * Callback that PayManager.init requires, and calls first during start-up with the same context.
 */
package com.iqiyi.basepay.core;

import android.content.Context;

/**
 * 初始化支付回调
 */
public interface InitCallback {

    void onInit(Context context);

}
