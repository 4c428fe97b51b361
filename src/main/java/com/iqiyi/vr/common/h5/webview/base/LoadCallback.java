/*
 * Hears the URL each time a page finishes loading.
 */
package com.iqiyi.vr.common.h5.webview.base;

public interface LoadCallback {
    void onPageFinished(String url);
}
