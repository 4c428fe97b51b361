package com.iqiyi.vr.common.passport;

import com.iqiyi.b.a.a_2;

import org.velreren.basecore.widget.commonwebview.f;

public class BaseLineBridgeImpl implements a_2 {

    @Override
    public org.velreren.basecore.widget.commonwebview.a_2 getCommonBridge() {
        return new EmptyJsBridge();
    }

    public f.a_2 getDefaultWebViewClient() {
        return null;
    }
}
