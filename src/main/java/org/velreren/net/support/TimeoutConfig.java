/*
 * Holds connect, read and write timeouts, an optional total that overrides their sum, a retry
 * switch read through isEnabled, and four fallback flags that start out false.
 */
package org.velreren.net.support;

/**
 * Timeouts of one request and how it is retried. A request keeps the client's defaults while retry
 * is enabled; with retry off its own timeouts and fallbacks apply.
 */
public class TimeoutConfig {
    /**
     * The three timeouts start at 10000 each; getTimeoutMs treats them as milliseconds.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private int writeTimeout = 10000;
    /**
     * Zero, or any negative value, means no total timeout is set.
     */
    private int totalTimeout = 0;
    private boolean retry = true;
    private boolean antiDnsHijack = false;
    private boolean certificateRetry = false;
    private boolean fallbackToHttp = false;
    private boolean timeoutFallbackToHttp = false;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public void setTotalTimeout(int totalTimeout) {
        this.totalTimeout = totalTimeout;
    }

    public int getTimeoutMs() {
        // With no total, the defaults give 10000 + 10000 + 10000 = 30000. After
        // setTotalTimeout(15000) the result is 15000, whatever the other values are.
        return totalTimeout > 0 ? totalTimeout : connectTimeout + readTimeout + writeTimeout;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public boolean isEnabled() {
        return retry;
    }

    public boolean isAntiDnsHijack() {
        return antiDnsHijack;
    }

    public boolean isCertificateRetry() {
        return certificateRetry;
    }

    public boolean isFallbackToHttp() {
        return fallbackToHttp;
    }

    public boolean isTimeoutFallbackToHttp() {
        return timeoutFallbackToHttp;
    }
}
