package com.iqiyi.vr.common.passport;

import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.basecore.widget.commonwebview.i;
import org.velreren.video.module.icommunication.d_2;
import org.velreren.video.module.icommunication.e;

/**
 * Tcookie特殊处理
 */
public class TauthcookieUrlInterceptor implements i.d_2 {
    @Override
    public String intercept(String url) {
        d_2 communication = e.a().e();
        PassportExBean bean = PassportExBean.obtain(128);
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bean.bundle = bundle;
        return (String)communication.b(bean);
    }
}
