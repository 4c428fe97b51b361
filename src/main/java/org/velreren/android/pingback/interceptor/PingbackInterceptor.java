package org.velreren.android.pingback.interceptor;

import org.velreren.android.pingback.Pingback;

/**
 * 需要在PingbackProcessor前对Url做修改或需要在合适的阶段对Pingback进行baseline控制,
 * 就要实现{@linkplain PingbackInterceptor}.
 */

public interface PingbackInterceptor {
    /**
     * @param pingback 需要操作的Pingback.
     * @return true 继续处理Pingback，假如返回false，将会抛弃这个Pingback.
     */
    boolean intercept(final Pingback pingback);
}
