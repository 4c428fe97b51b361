/*
 * Collects the server host and the request paths appended to it, plus a proxy host and port.
 * Unlike the rest, the proxy values are mutable statics that default to empty and zero.
 */
package com.baidu.duersdk.constant;

public class RobotNetConfig {
    public static final String QUERY_PATH_V1 = "/saiya/ws";
    public static final String UPLOAD_IMG_ROMOTE_SERVER = "/qixi";

    /**
     * 自动加车的url
     */
    public static final String URL_AUTO_LINK = "https://sp0.baidu.com"
            + "/yLsHczq6KgQFm2e88IuM_a/saiya/automan/autoorder?";


//	获取同步历史记录的路径
    public static final String GET_HISTORY_TIME = "/saiya/history/beforeTime";

//	获取异步历史记录的路径
    public static final String GET_ASYNC_HISTORY = "/saiya/history/get";

    public static final String HTTPS_HOST = "https://xiaodu.baidu.com";

    public static final String QUERY_PATH_V2 = "/saiya/ws2";
    public static String   PROXY_HOST = "";
    public static int     PROXY_PORT = 0;

    public static final String URL_APP_CONFIG = "/app_conf";

    /**
     * Same path as QUERY_PATH_V2, so SDK verification and v2 queries reach one endpoint.
     */
    public static final String URL_SDKVERIFY = "/saiya/ws2";
}
