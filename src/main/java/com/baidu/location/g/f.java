/*
 * Holds a static string set once from g.g() when the class loads.
 */
package com.baidu.location.g;

public final class f {
    private static volatile f b;
    public static String a;

    static {
        b = null;
        a = null;
        a = g.g();
    }
}
