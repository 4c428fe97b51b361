/*
 * Exposes one fixed key string; every call returns the same literal.
 */
package com.iqiyi.pay.vip.config;

public class ApiKeys {

    public static String getKey() { return "afbe8fd3d73448c9"; }
}
