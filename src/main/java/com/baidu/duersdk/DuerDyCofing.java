/*
 * Holds version constants; duerVersion is fixed at compile time to DUER_V2, which is 2.
 */
package com.baidu.duersdk;

public class DuerDyCofing {
    public static final int DUER_V1 = 1;
    public static final int DUER_V2 = 2;
    public static final int duerVersion = DUER_V2;
}
