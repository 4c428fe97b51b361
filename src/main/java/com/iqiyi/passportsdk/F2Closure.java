package com.iqiyi.passportsdk;

/**
 * Lazy initializer whose only work is notifying the client module.
 */
class F2Closure extends LazyInitializer {
    F2Closure() {
    }

    @Override
    public void realInit() {
        PassportModule.notifyClientEvent();
    }
}
