package com.iqiyi.basefinance.request.core;

import com.iqiyi.basefinance.request.error.NetworkError;

import javax.net.ssl.SSLException;

/**
 * Holds the timeouts and retry count for one request. Each non-SSL failure counts a retry and
 * grows all three timeouts by backoffMultiplier.
 */
public class RetryPolicy {
    public static int DEFAULT_TIMEOUT_MS = 0;

    /**
     * 服务器链接超时时间
     */
    private int connTimeoutMs;

    /**
     * 服务器数据读取超时时间
     */
    private int readTimeoutMs;

    /**
     * 服务器接收数据超时时间
     */
    private int writeTimeoutMs;

    private int currentRetryCount;

    private boolean oneMoreRetry = false;

    private boolean timeoutExhausted = false;

    private boolean sslFirstFailure = false;

    private boolean sslHandled = false;

    /**
     * Together with sslHandled, allows one further retry after a second SSL failure.
     */
    private boolean sslRetryPending = false;

    /**
     * Set once the second SSL failure has been consumed by a retry.
     */
    private boolean sslFailedPermanently = false;

    /**
     * 默认最大重试
     */
    private int maxRetries = 0;


    /**
     * 每次重试时超时时间的递增比例
     */
    private float backoffMultiplier = 0.5F;

    public RetryPolicy() {
        // When DEFAULT_TIMEOUT_MS is zero or negative, each timeout falls back to 6000 ms.
        this.connTimeoutMs = DEFAULT_TIMEOUT_MS > 0 ? DEFAULT_TIMEOUT_MS : 6 * 1000;
        this.readTimeoutMs = DEFAULT_TIMEOUT_MS > 0 ? DEFAULT_TIMEOUT_MS : 6 * 1000;
        this.writeTimeoutMs = DEFAULT_TIMEOUT_MS > 0 ? DEFAULT_TIMEOUT_MS : 6 * 1000;
    }

    /**
     * Returns the current connection timeout.
     */
    public int getConnTimeoutMs() {
        return connTimeoutMs;
    }

    public int getReadTimeoutMs() {
        return readTimeoutMs;
    }

    /**
     * Returns the current retry count.
     */
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    public void setConnTimeoutMs(int connTimeoutMs) {
        this.connTimeoutMs = connTimeoutMs;
    }

    public void setReadTimeoutMs(int readTimeoutMs) {
        this.readTimeoutMs = readTimeoutMs;
    }

    public void setWriteTimeoutMs(int writeTimeoutMs) {
        this.writeTimeoutMs = writeTimeoutMs;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean hasAttemptsLeft() {
        // Uses <=, so with maxRetries 0 the first retry() call raises the count to 1 and leaves no
        // attempts.
        return currentRetryCount <= maxRetries;
    }


    /**
     * Returns true only if all timeouts are still at their defaults and no retry-state flags are set.
     */
    public boolean hasDefaultTimeouts() {
        // With a nonzero timeout, any backoff moves it off these values (6000 becomes 9000), so
        // this turns false after the first non-SSL retry.
        return (connTimeoutMs == DEFAULT_TIMEOUT_MS || connTimeoutMs == 6 * 1000)
                && (readTimeoutMs == DEFAULT_TIMEOUT_MS || readTimeoutMs == 6 * 1000)
                && (writeTimeoutMs == DEFAULT_TIMEOUT_MS || writeTimeoutMs == 6 * 1000)
                && !timeoutExhausted
                && !sslHandled
                && !sslFailedPermanently;
    }

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     *
     * @param error The error of the last attempt.
     * @throws NetworkError In the event that the retry could not be performed (for example if we
     *                      ran out of attempts), the passed in error is thrown.
     */
    public void retry(NetworkError error) throws NetworkError {
        // SSL failures never touch the retry count or the timeouts. Each branch consumes its flag,
        // so an SSL allowance is used once; with no allowance left the error is rethrown.
        if (error.getCause() != null && error.getCause() instanceof SSLException) {
            if (sslFirstFailure) {
                sslFirstFailure = false;
                sslHandled = true;
            } else if (sslHandled && sslRetryPending) {
                sslHandled = false;
                sslRetryPending = false;
                sslFailedPermanently = true;
            } else {
                throw error;
            }
        } else {

            currentRetryCount++;
            // With multiplier 0.5 the timeout goes 6000, 9000, 13500. The int cast truncates any
            // fraction.
            connTimeoutMs = (int) (connTimeoutMs + (connTimeoutMs * backoffMultiplier));
            readTimeoutMs = (int) (readTimeoutMs + (readTimeoutMs * backoffMultiplier));
            writeTimeoutMs = (int) (writeTimeoutMs + (writeTimeoutMs * backoffMultiplier));

            // Once attempts run out, the error is rethrown unless oneMoreRetry grants one extra
            // pass. That pass is consumed and sets timeoutExhausted.
            if (!hasAttemptsLeft()) {

                if (!oneMoreRetry) {
                    throw error;
                }
                oneMoreRetry = false;
                timeoutExhausted = true;
            }
        }
    }
}
