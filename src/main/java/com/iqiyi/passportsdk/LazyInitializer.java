/*
 * Base class whose init runs the subclass's realInit once on each call.
 */
package com.iqiyi.passportsdk;

public abstract class LazyInitializer {

    public abstract void realInit();

    public void init() {
        realInit();
    }
}
