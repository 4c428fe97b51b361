/*
 * Supplies the default web bridge: getCommonBridge returns a new EmptyJsBridge on every call, and
 * getDefaultWebViewClient returns null.
 */
package com.iqiyi.vr.common.passport;

import android.webkit.WebViewClient;

import org.velreren.basecore.widget.commonwebview.CommonBridgeProvider;
import org.velreren.basecore.widget.commonwebview.CommonJsBridge;

public class BaseLineBridgeImpl implements CommonBridgeProvider {

    @Override
    public CommonJsBridge getCommonBridge() {
        return new EmptyJsBridge();
    }

    public WebViewClient getDefaultWebViewClient() {
        return null;
    }
}
