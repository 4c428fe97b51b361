/*
 * Guards toasts on API level 25. Through reflection it swaps the handler inside Toast's internal
 * TN object for a SafeHandler, which forwards each message and prints any
 * WindowManager.BadTokenException instead of throwing it. The reflected fields are cached in
 * static fields and shared by all instances. On other API levels, or when reflection throws, the
 * object behaves as a plain Toast and the exception is printed.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * API 25 上 Toast 显示时可能抛出 BadTokenException。
 * 替换 Toast 内部 TN 的 Handler，捕获该异常，避免应用崩溃；
 * Toast 本身仍可能显示失败。
 */
class SafeToast extends Toast {

    /**
     * Looked up once and then reused by later instances. handlerField is resolved from the runtime
     * class of the first TN found.
     */
    private static Field tnField;
    private static Field handlerField;

    public SafeToast(Context context) {
        super(context);
        hookToastHandler();
    }

    /**
     * 通过反射 hook 拦截 TN 的 handler，在 handler 处理消息时捕获异常，使应用不被杀死。
     */
    private void hookToastHandler() {
        if (Build.VERSION.SDK_INT == 25) {
            try {
                if (tnField == null) {
                    tnField = Toast.class.getDeclaredField("mTN");
                    tnField.setAccessible(true);
                }
                Object tn = tnField.get(this);
                if (tn != null) {
                    if (handlerField == null) {
                        handlerField = tn.getClass().getDeclaredField("mHandler");
                        handlerField.setAccessible(true);
                    }
                }
                if (handlerField != null) {
                    Handler handler = (Handler) handlerField.get(tn);
                    // The original handler is kept as the wrapper's target, so message handling is
                    // unchanged apart from the caught exception.
                    handlerField.set(tn, new SafeHandler(handler));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class SafeHandler extends Handler {

        private final Handler target;

        SafeHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Forwards to handleMessage directly, and catches only BadTokenException; any
                // other exception still propagates.
                target.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }
}
