/*
 * Holds four enums naming connection outcomes, reconnect causes, keep-alive results and
 * abnormal-connection causes. The class contains no fields or logic, only these named values for
 * code that reports connection events.
 */
package com.iqiyi.livechat.connection2;

/**
 * The states a chat connection reports to its ConnectionCallback.
 */
public class ConnectionStates {

    public enum ConnectResult {
        CONNECT_RESULT_SUCCESS,
        CONNECT_RESULT_MAYBE_FAILED
    }

    public enum ReconnectReason {
        RECONNECT_REASON_USER,
        RECONNECT_REASON_FAILED,
        RECONNECT_REASON_KEEP_ALIVE_FAIL,
        RECONNECT_REASON_NETWORK_CHANGE
    }

    public enum KeepAliveStatus {
        KEEP_ALIVE_SUCCESS,
        KEEP_ALIVE_FAILED
    }

    public enum ConnectionAbnormalReason {
        CONNECTION_ABNORMAL_REASON_DEFAULT,
        CONNECTION_ABNORMAL_REASON_NETWORK_CHANGE,
        CONNECTION_ABNORMAL_REASON_IN_BLACKLIST
    }
}
