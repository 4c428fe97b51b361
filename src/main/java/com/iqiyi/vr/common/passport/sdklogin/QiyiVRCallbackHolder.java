/*
 * Process-wide holder whose public callback field the login activities read on completion; null
 * means no receiver.
 */
package com.iqiyi.vr.common.passport.sdklogin;

public class QiyiVRCallbackHolder {

    public QiyiVRCallback callback;

    private static QiyiVRCallbackHolder callbackHolder = new QiyiVRCallbackHolder();

    public static QiyiVRCallbackHolder get() {
        return callbackHolder;
    }

}
