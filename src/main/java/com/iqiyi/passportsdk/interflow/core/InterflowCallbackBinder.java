/*
 * Serves as the binder a remote interflow service calls back into, in one of two modes. Built with
 * a service connection, the service binder and a request key, it handles callbacks itself: code 20
 * carries an encrypted token and code 24 a request result, and both go to an InterflowHandler for
 * delivery on the main thread. After any such call it sends the service code 21 and unbinds. Built
 * with only another binder, it forwards every transaction to that binder.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.interflow.callback.TokenCallback;

public class InterflowCallbackBinder extends Binder implements IInterface {

    private ServiceConnection serviceConnection;
    private InterflowHandler handler = new InterflowHandler();
    private IBinder proxyBinder;
    private IBinder remoteBinder;
    private long requestKey;

    /**
     * The key must be the long that was used when the token was encrypted, since decryption uses
     * its text as the AES IV.
     */
    public InterflowCallbackBinder(ServiceConnection serviceConnection, IBinder serviceBinder, long key) {
        this.serviceConnection = serviceConnection;
        this.remoteBinder = serviceBinder;
        this.requestKey = key;
    }

    public InterflowCallbackBinder(IBinder callbackBinder) {
        this.proxyBinder = callbackBinder;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean transact = false;
        // In forwarding mode the target binder's return value is passed back, and the finish
        // notice and unbind are skipped.
        if (proxyBinder != null) {
            transact = proxyBinder.transact(code, data, reply, flags);
        } else {
            // Unknown codes reach no handler but still trigger the finish notice and unbind below,
            // so any single call ends the session.
            switch (code) {
                case 20: // token结果
                    handler.handleTokenResponse(data,requestKey);
                    break;
                case 24: // 请求结果
                    handler.handleResultResponse(data);
                    break;
            }
            // 通知服务端回调已完成，然后解绑
            notifyCallbackFinished();
            PassportSdk.getContext().unbindService(serviceConnection);
            transact = true;
        }
        return transact;
    }

    private void notifyCallbackFinished() {
        Parcel data = Parcel.obtain();
        // This binder is the payload of code 21, which InterflowService hands to the dispatcher's
        // removeCallback.
        data.writeStrongBinder(this);
        try {
            // The call is one-way with no reply parcel, so it does not wait for the service;
            // failures are only logged.
            remoteBinder.transact(21, data, null, IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            LogBuffer.logFormat("InterflowCallback", "onCallbackFinish:%s", e.getMessage());
        } finally {
            data.recycle();
        }
    }

    /**
     * Returns null in the callback-handling mode, where proxyBinder is never set.
     */
    @Override public IBinder asBinder() {
        return proxyBinder;
    }

    public void setCallback(TokenCallback callback){
            handler.setTokenCallback(callback);
    }


}
