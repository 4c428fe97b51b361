package org.velreren.android.pingback.callback;

/**
 * 错误上报接口。
 */
public interface ErrorReporter {
    /**
     * 错误回调。
     *
     * @param message   错误信息
     * @param url       pingback的目标url地址
     * @param error     错误对应的异常
     * @param hasRxBus  是否存在RxBus的Rx处理链路
     * @param errorType 错误类型
     */
    void report(final String message,
                final String url,
                final Throwable error,
                final boolean hasRxBus,
                int errorType);
}
