/*
 * Hands each URL passed to intercept to the passport module and returns the module's reply as the
 * result.
 */
package com.iqiyi.vr.common.passport;

import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.basecore.widget.commonwebview.CommonWebViewNew;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.CommunicationSender;

/**
 * Tcookie特殊处理
 */
public class TauthcookieUrlInterceptor implements CommonWebViewNew.UrlInterceptor {
    @Override
    public String intercept(String url) {
        CommunicationSender<PassportExBean> communication = CommunicationManager.getInstance().getPassportModule();
        // The URL travels in a Bundle under key url attached to PassportExBean.obtain(128); the
        // reply is cast to String.
        PassportExBean bean = PassportExBean.obtain(128);
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bean.bundle = bundle;
        return (String)communication.getMessage(bean);
    }
}
