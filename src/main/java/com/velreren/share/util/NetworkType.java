/*
 * Lists the connection kinds that NetworkUtils maps the active network onto.
 */
package com.velreren.share.util;

public enum NetworkType {
    OFF,

    MOBILE_3G,

    MOBILE_2G,

    WIFI,

    OTHER,

    MOBILE_4G
}
