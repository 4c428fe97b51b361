/*
 * Serves the ModuleManagerAidl binder that BaseCommunication binds to, dispatching each incoming
 * IPCRequest to the module that CommunicationManager returns for the request's module name. invoke
 * calls that module's getMessage synchronously and packs the result into an IPCResponse. submit
 * either passes the bean to send, or, when the request carries a callback binder, calls sendAsync
 * and reports results back through CallbackAidl. Any result must be Parcelable or Serializable to
 * cross the process boundary.
 */
package org.velreren.video.module.icommunication.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;

import java.io.Serializable;

import org.velreren.android.corejar.log.AppLog;
import org.velreren.video.module.icommunication.CommunicationCallback;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl;
import org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl;

public class HostService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        AppLog.verbose("HostService", "HostService onBind....");
        return createBinder();
    }

    private ModuleManagerAidl.Stub createBinder() {
        return new ModuleManagerAidl.Stub() {
            @Override
            public IPCResponse invoke(final IPCRequest request) throws RemoteException {
                // Runs on a binder thread of this process while the client waits for getMessage to
                // return.
                Object result = CommunicationManager.getInstance().getModule(request.getModuleName(), false).getMessage(request.getBean());
                IPCResponse response = new IPCResponse();
                // A null result gives an empty response with the flag false. Parcelable is checked
                // first, so a result that is both Parcelable and Serializable travels as a
                // Parcelable. Any other type throws IllegalArgumentException out of invoke.
                if (result != null) {
                    if (result instanceof Parcelable) {
                        response.setParcelable((Parcelable) result);
                    } else if (result instanceof Serializable) {
                        response.setSerializable((Serializable) result);
                    } else {
                        throw new IllegalArgumentException("getDataFromModule not support result...");
                    }
                }
                return response;
            }

            @Override
            public void submit(final IPCRequest request) throws RemoteException {
                if (request == null) {
                    AppLog.verbose("HostService", "sendDataToModule but mRequest is null");
                    return;
                }
                AppLog.verbose("HostService", "sendDataToModule:" + request.toString());
                // A binder in the request marks an async call, and the module's results go back to
                // the client through it. Without a binder, the bean goes to send and no reply is
                // made.
                if (request.getBinder() != null) {
                    final CallbackAidl callback = CallbackAidl.Stub.asInterface(request.getBinder());
                    CommunicationManager.getInstance().getModule(request.getModuleName(), false).sendAsync(request.getBean(), new CommunicationCallback<Object>() {
                        @Override
                        public void onResult(Object result) {
                            if (callback != null) {
                                IPCResponse response = new IPCResponse();
                                // Same packing order as invoke. An unsupported type throws inside
                                // onResult, on whatever thread the module calls it from, and the
                                // callback is never reached.
                                if (result != null) {
                                    if (result instanceof Parcelable) {
                                        response.setParcelable((Parcelable) result);
                                    } else if (result instanceof Serializable) {
                                        response.setSerializable((Serializable) result);
                                    } else {
                                        String str = "sendDataToModule not support result..." + request.toString();
                                        AppLog.error("HostService", str);
                                        throw new IllegalArgumentException("sendDataToModule not support result...");
                                    }
                                }
                                try {
                                    // A RemoteException here, for example when the client process
                                    // is gone, is only logged.
                                    callback.onResponse(response);
                                } catch (RemoteException e) {
                                    AppLog.errorRecorded("HostService", "error=", e);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Object result) {
                            IPCResponse response = new IPCResponse();
                            try {
                                // Failures go back through onEvent rather than onResponse. They
                                // carry the failure object's toString as a Serializable String, or
                                // "unknow error!" when that object is null.
                                Serializable message = result != null ? result.toString() : "unknow error!";
                                response.setSerializable(message);
                                callback.onEvent(response);
                            } catch (RemoteException e) {
                                AppLog.errorRecorded("HostService", "error=", e);
                            }
                        }
                    });
                    // Stops the async path from also reaching the plain send below.
                    return;
                }
                CommunicationManager.getInstance().getModule(request.getModuleName(), false).send(request.getBean());
            }
        };
    }
}
