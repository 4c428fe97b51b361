package org.velreren.android.pingback.logger;

/**
 * {@code PingbackLogger}提供了SDK内部的日志接口，其详细实现，将由外部注入。
 */
public interface PingbackLogger {
    /**
     * 设置debug状态
     */
    void setDebug(boolean debug);

    /**
     * @return 是否是debug模式
     */
    boolean isDebug();

    /**
     * Log对应的DEBUG级别,需要是格式化输出
     */
    void logDebug(String tag, Object... args);

    /**
     * Log对应的INFO级别,需要是格式化输出
     */
    void logInfo(String tag, Object... args);

    /**
     * Log对应的VERBOSE级别,需要是格式化输出
     */
    void logVerbose(String tag, Object... args);

    /**
     * Log对应的WARN级别,需要是格式化输出
     */
    void logWarning(String tag, Object... args);

    /**
     * Log对应ERROR级别,需要自行添加throwable信息
     */
    void logError(String tag, Throwable throwable);

    /**
     * Log对应ERROR级别
     */
    void logException(String tag, Throwable throwable);

    /**
     * Log对应的FATAL级别
     */
    void logFatal(String tag, Object... args);

}
