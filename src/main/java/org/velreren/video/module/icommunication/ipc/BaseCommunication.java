/*
 * Keeps one process-wide binding from the current process to HostService and forwards requests to
 * it over the ModuleManagerAidl interface. connect starts binding through bindToHostProcess, whose
 * ServiceConnection stores the binder proxy and the connection in shared fields and links the
 * death recipient to the binder. sendRequest then uses that proxy synchronously. When the host
 * process dies, the death recipient clears both fields and binds again, up to maxRetryCount times
 * over the life of the instance.
 */
package org.velreren.video.module.icommunication.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import org.velreren.android.corejar.log.AppLog;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl;

public class BaseCommunication {
    private ServiceConnection connection = null;
    /**
     * Runs when the linked host binder dies. It unlinks itself from the dead binder and clears the
     * proxy and connection, so isConnected turns false. It then binds again without a listener
     * while retryCount is below maxRetryCount; with the default of 5, deaths one to five each
     * trigger a rebind and the sixth leaves the instance unbound.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            AppLog.verbose("BaseCommunication", "bindToHostProcess host process die...");
            if (BaseCommunication.this.hostService != null) {
                BaseCommunication.this.hostService.asBinder().unlinkToDeath(this, 0);
            }
            BaseCommunication.this.hostService = null;
            BaseCommunication.this.connection = null;
            if (BaseCommunication.this.retryCount < BaseCommunication.maxRetryCount) {
                BaseCommunication.this.retryCount++;
                AppLog.verbose("BaseCommunication", "bindToHostProcess host process die, try to reconnect to host service, retry_time=" + BaseCommunication.this.retryCount);
                BaseCommunication.this.bindToHostProcess(null);
            }
        }
    };
    private ModuleManagerAidl hostService = null;
    private int retryCount = 0;
    /**
     * Public and mutable, and read at each death, so a changed limit applies to later deaths.
     */
    public static int maxRetryCount = 5;

    /**
     * Holder idiom: the instance is created when this class is first initialised on the first
     * getInstance call, and JVM class initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final BaseCommunication instance = new BaseCommunication();

        private SingletonHolder() {
        }
    }

    public static BaseCommunication getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isConnected() {
        return (this.hostService == null || this.connection == null) ? false : true;
    }

    public void connect(final ConnectListener connectListener) {
        // Returns without binding and without ever calling the listener when already bound or when
        // CommunicationManager reports ready.
        if (CommunicationManager.getInstance().isReady() || isConnected()) {
            return;
        }
        bindToHostProcess(connectListener);
    }

    private void bindToHostProcess(final ConnectListener connectListener) {
        if (AppLog.isEnabled()) {
            AppLog.debug("BaseCommunication", "bindToHostProcess and processName:", CommunicationManager.getInstance().getProcessName());
        }
        Context context = CommunicationManager.getInstance().getContext();
        // With no context the failure is reported and the listener is never called.
        if (context == null) {
            ExceptionReporter.report(new RuntimeException("context is null"), "HostServiceManager#bindToHostProcess");
            return;
        }
        Intent intent = new Intent(context, HostService.class);
        // Each bind builds a new connection object, and it becomes the current connection only
        // once onServiceConnected runs.
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                AppLog.verbose("BaseCommunication", "bindToHostProcess->onServiceConnected..");
                BaseCommunication.this.hostService = ModuleManagerAidl.Stub.asInterface(binder);
                BaseCommunication.this.connection = this;
                if (connectListener != null) {
                    connectListener.onConnected();
                }
                try {
                    // Linked after the listener has run. If linking fails because the binder is
                    // already dead, the error is only logged and both fields stay set.
                    binder.linkToDeath(BaseCommunication.this.deathRecipient, 0);
                } catch (RemoteException e) {
                    AppLog.errorRecorded("BaseCommunication", "error=", e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                AppLog.verbose("BaseCommunication", "bindToHostProcess->onServiceDisconnected..");
                // Clears the fields but doesn't rebind; the framework may later call
                // onServiceConnected again on this same binding.
                BaseCommunication.this.hostService = null;
                BaseCommunication.this.connection = null;
            }
        };
        try {
            // startService before bindService keeps the service running apart from this binding;
            // flag 1 is BIND_AUTO_CREATE. Any exception from either call is logged and the
            // listener is not called.
            CommunicationManager.getInstance().getContext().startService(intent);
            CommunicationManager.getInstance().getContext().bindService(intent, serviceConnection, 1);
        } catch (Exception e) {
            AppLog.errorRecorded("BaseCommunication", "error=", e);
        }
    }

    /**
     * Synchronized, so requests from different threads run one at a time, each blocking until the
     * host's invoke returns. Returns null when not bound or when the remote call throws
     * RemoteException, so callers must handle null.
     */
    public synchronized <V extends ModuleBean> IPCResponse sendRequest(IPCRequest<V> request) {
        if (this.hostService != null) {
            try {
                return this.hostService.invoke(request);
            } catch (RemoteException e) {
                AppLog.errorRecorded("BaseCommunication", "error=", e);
            }
        }
        return null;
    }

    public interface ConnectListener {
        void onConnected();
    }
}
