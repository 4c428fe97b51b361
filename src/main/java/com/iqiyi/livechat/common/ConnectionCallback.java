/*
 * Abstract callbacks for connection events, each carrying an int and a value from
 * ConnectionStates: a connect result on login, a reconnect reason on logout, a keep-alive status
 * on receive and an abnormal reason on send result.
 */
package com.iqiyi.livechat.common;

import android.content.Context;

import com.iqiyi.livechat.connection2.ConnectionStates.ConnectionAbnormalReason;
import com.iqiyi.livechat.connection2.ConnectionStates.ConnectResult;
import com.iqiyi.livechat.connection2.ConnectionStates.KeepAliveStatus;
import com.iqiyi.livechat.connection2.ConnectionStates.ReconnectReason;

public abstract class ConnectionCallback {
    public abstract void onLogin(Context context, int i, ConnectResult connectResult);
    public abstract void onLogout(Context context, int i, ReconnectReason reconnectReason);
    public abstract void onReceive(int i, KeepAliveStatus keepAliveStatus);
    public abstract void onSendResult(int i, ConnectionAbnormalReason connectionAbnormalReason);
}
