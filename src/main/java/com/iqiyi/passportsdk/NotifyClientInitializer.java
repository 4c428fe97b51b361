/*
 * Lazy initializer whose realInit step triggers the passport module's client notification.
 */
package com.iqiyi.passportsdk;

class NotifyClientInitializer extends LazyInitializer {
    NotifyClientInitializer() {
    }

    @Override
    public void realInit() {
        PassportModule.notifyClientEvent();
    }
}
