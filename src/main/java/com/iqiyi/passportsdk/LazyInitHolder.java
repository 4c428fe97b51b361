/*
 * Holds a static, settable LazyInitializer and an enabled flag that starts as true.
 */
package com.iqiyi.passportsdk;

public final class LazyInitHolder {

    public static LazyInitializer initializer;

    public static boolean enabled = true;

    private LazyInitHolder() {
    }
}
