package com.iqiyi.pay.core;

import com.iqiyi.pay.invoke.Interceptor;

/**
 * Holds the interceptors of a pay in order.
 */
public interface PayInterceptorRegistry {
    // adds an interceptor
    void add(Interceptor interceptor);

    // moves on and returns the next interceptor
    Interceptor next();

    // get the current
    Interceptor current();
}
