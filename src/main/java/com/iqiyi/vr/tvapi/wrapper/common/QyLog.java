/*
 * Singleton front for a native logging library, which the static block loads when the class is
 * first initialized; the native methods set up logging, set its level and write messages.
 */
package com.iqiyi.vr.tvapi.wrapper.common;

public class QyLog {

    private volatile static QyLog instance = null;

    private QyLog() {

    }

    public native void qlInit(int isWriteFile, int isAutoLink, int maxFileSize, String filePrefix);

    public native void qlSetLogLevel(int logLevel);

    public native void qlLog(String msg, int priority, String tag);

    public static QyLog getInstance() {
        // Double-checked locking: volatile on instance keeps other threads from seeing a
        // half-built object.
        if (instance == null){
            synchronized (QyLog.class) {
                if (instance == null) {
                    instance = new QyLog();
                }
            }
        }
        return instance;
    }
    static {
        System.loadLibrary("jniqiyilog");
    }
}
