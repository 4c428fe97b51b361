/*
 * Runs LazyInitHolder's initializer at most once after a successful init() call, using a volatile
 * flag and double-checked locking on the class, and can first run a debug check on the calling
 * thread.
 */
package com.iqiyi.passportsdk;

import android.os.Looper;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.CommunicationManager;

public final class PassportLazyInit {

    /**
     * Volatile so the unlocked early check sees a true written inside the lock by another thread.
     */
    private static volatile boolean initialized = false;

    /**
     * 调用入口
     *
     * @param startFromMainThread true:先检查是否在主线程使用Passport
     */
    public static void initLazily(boolean startFromMainThread) {
        if (!LazyInitHolder.enabled) {
            return;
        }

        if (initialized) {
            return;
        }

        if (startFromMainThread) {
            checkMainThreadUsage();
        }

        synchronized (PassportLazyInit.class) {
            // Rechecked under the lock because another thread may have finished init while this
            // one waited; a null initializer leaves the flag false so later calls retry.
            if (initialized || LazyInitHolder.initializer == null) {
                return;
            }
            LazyInitHolder.initializer.init();
            // Set only after init returns, so a throwing init leaves it false.
            initialized = true;
        }
    }

    /**
     * 调试模式下：主线程在Passport未初始化完成时使用Passport则抛异常，子线程则打印日志和调用栈
     */
    private static void checkMainThreadUsage() {
        if (DebugLog.isDebug() && LazyInitHolder.enabled && CommunicationManager.getInstance().isLazyInitEnabled()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new RuntimeException("\n\n##########################################################\n" +
                        "MainApplication创建阶段不要在主线程获取用户信息，否则会使主线程block直到Passport初始化完成，增加启动耗时\n" +
                        "##########################################################\n");
            }
            DebugLog.d("LazyInit", "子线程在Passport未初始化完成时使用Passport，子线程block，", Thread.currentThread().getName());
            Thread.dumpStack();
        }
    }
}
