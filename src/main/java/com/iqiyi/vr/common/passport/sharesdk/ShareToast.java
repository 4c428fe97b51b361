/*
 * Lets the share library show its default messages through the app's ToastUtils.showToast.
 */
package com.iqiyi.vr.common.passport.sharesdk;

import com.iqiyi.vr.utils.ToastUtils;
import com.velreren.share.service.Toaster;

/**
 自定义构建toast类
 */
public class ShareToast implements Toaster {
    public ShareToast() {
    }

    @Override
    public void defaultToast(String str) {
        ToastUtils.showToast(str);
    }
}
