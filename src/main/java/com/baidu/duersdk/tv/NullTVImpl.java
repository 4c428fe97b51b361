/*
 * Do-nothing TVInterface: every action method and destory are empty and isAvailable reports false.
 */
package com.baidu.duersdk.tv;

import android.content.Context;

public class NullTVImpl implements TVInterface {

    /**
     * The context is ignored; no state is kept.
     */
    public NullTVImpl(Context context) {

    }

    @Override
    public void activeVideoBot() {

    }

    @Override
    public void activeMusicBot() {

    }

    @Override
    public void closeAllActBot() {

    }

    @Override
    public void sendUiControlMessage(String widgetInfo) {

    }

    @Override
    public void sendCaptureMessage(String deviceInfo) {

    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
