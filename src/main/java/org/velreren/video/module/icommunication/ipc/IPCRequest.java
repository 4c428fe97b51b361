/*
 * A Parcelable envelope that carries a ModuleBean, the target module name and an optional binder
 * between processes; HostService reads all three on the receiving side. The parcel holds the
 * module name, the binder, the bean's class name, then the bean, and the Parcel constructor reads
 * them back in that order. The class name lets the reader load the bean with that class's own
 * class loader.
 */
package org.velreren.video.module.icommunication.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.velreren.android.corejar.log.AppLog;
import org.velreren.video.module.icommunication.ModuleBean;

public class IPCRequest<T extends ModuleBean> implements Parcelable {
    public static final Parcelable.Creator<IPCRequest> CREATOR = new Parcelable.Creator<IPCRequest>() {
        @Override
        public IPCRequest[] newArray(int size) {
            return new IPCRequest[size];
        }

        @Override
        public IPCRequest createFromParcel(Parcel parcel) {
            return new IPCRequest(parcel);
        }
    };
    /**
     * Set only by the Parcel constructor here, so a request built with the public constructor
     * carries a null binder.
     */
    private IBinder binder;
    private T bean;
    private String moduleName;

    public IBinder getBinder() {
        return this.binder;
    }

    public IPCRequest(T bean, String moduleName) {
        this.bean = bean;
        this.moduleName = moduleName;
    }

    public T getBean() {
        return this.bean;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.moduleName);
        parcel.writeStrongBinder(this.binder);
        // With a null bean only a null class name is written, so the reader sees an empty class
        // name and leaves bean null.
        if (this.bean != null) {
            parcel.writeString(this.bean.getClass().getName());
            parcel.writeParcelable(this.bean, flags);
        } else {
            parcel.writeString(null);
        }
    }

    public IPCRequest(Parcel parcel) {
        this.moduleName = parcel.readString();
        this.binder = parcel.readStrongBinder();
        try {
            String className = parcel.readString();
            // isEmpty also covers the null name written for a null bean. If the class can't be
            // found, the error is logged and bean stays null.
            if (!TextUtils.isEmpty(className)) {
                this.bean = (T) parcel.readParcelable(Class.forName(className).getClassLoader());
            }
        } catch (ClassNotFoundException e) {
            AppLog.errorRecorded("ModuleManager", "error=", e);
        }
    }

    @Override
    public String toString() {
        // With a null bean, getAction throws; the catch logs the error and falls back to
        // Object.toString.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("toModule:");
            sb.append(this.moduleName);
            sb.append("mAction:");
            sb.append(this.bean.getAction());
            sb.append("className:");
            sb.append(this.bean.getClass().getName());
            return sb.toString();
        } catch (Exception e) {
            AppLog.errorRecorded("ModuleManager", "error=", e);
            return super.toString();
        }
    }
}
