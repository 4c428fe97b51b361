/*
 * Exposes interflow operations to other apps through a bound service whose raw Binder dispatches
 * on transaction codes. Each call first checks the calling app's package and signature. A failed
 * check rejects every code except 23, which instead passes the caller's package name on to the
 * dispatcher. Codes 17, 18, 19, 21 and 22 go to the dispatcher for token, user info, adding and
 * removing callbacks, and logout, and unknown codes return false. The dispatcher is created with
 * the service and released in onDestroy.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.interflow.security.CallerSignChecker;

public class InterflowService extends Service {

    private InterflowDispatcher dispatcher;

    public InterflowService() {
        dispatcher = new InterflowDispatcher();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new Binder, but every Binder uses the one dispatcher.
        return new Binder() {
            @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                LogBuffer.logFormat("InterflowService", "onTransact:%s", code);

                //校验调用方
                if (!CallerSignChecker.checkBinderCaller(InterflowService.this) && code != 23) {
                    return false;
                }

                switch (code) {
                    case 17:
                        dispatcher.getInterflowToken(data, reply);
                        // Returning true tells the framework this code was handled; false makes
                        // the caller's transact return false.
                        return true;
                    case 18:
                        dispatcher.getUserInfo(data, reply);
                        return true;
                    case 19:
                        dispatcher.addCallback(data);
                        return true;
                    case 21:
                        dispatcher.removeCallback(data);
                        return true;
                    case 22:
                        dispatcher.logout(data, reply);
                        return true;
                    case 23:
                        // 无需校验签名，附带调用方包名处理
                        String callerPackageName = CallerSignChecker.getCallerPackageName(InterflowService.this);
                        dispatcher.handleCallerPackage(data, callerPackageName);
                        return true;
                }
                return false;
            }
        };
    }

    @Override
    public void onDestroy() {
        if (dispatcher != null) {
            dispatcher.release();
        }
        super.onDestroy();
    }
}
