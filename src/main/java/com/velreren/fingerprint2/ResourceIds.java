/*
 * Holds the constant resource id ip_raw for use in resource lookups.
 */
package com.velreren.fingerprint2;

public final class ResourceIds {
    public static final class Ids {
        public static final int ip_raw = 0x7f0c0001;
    }
}
