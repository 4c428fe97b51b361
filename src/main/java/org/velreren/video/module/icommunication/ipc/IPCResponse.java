package org.velreren.video.module.icommunication.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.velreren.android.corejar.log.AppLog;

/**
 * Reply envelope holding either a Parcelable or a Serializable; parcelableFlag records which one
 * is meant.
 */
public class IPCResponse<T extends Parcelable, V extends Serializable> implements Parcelable {
    public static final Parcelable.Creator<IPCResponse> CREATOR = new Parcelable.Creator<IPCResponse>() {
        @Override
        public IPCResponse[] newArray(int size) {
            return new IPCResponse[size];
        }

        @Override
        public IPCResponse createFromParcel(Parcel parcel) {
            return new IPCResponse(parcel);
        }
    };
    private T parcelable;
    private V serializable;
    private boolean parcelableFlag = false;

    public T getParcelable() {
        return this.parcelable;
    }

    public void setParcelable(T parcelable) {
        // Setting one kind flips the flag, but the other field keeps any earlier value.
        this.parcelableFlag = true;
        this.parcelable = parcelable;
    }

    public V getSerializable() {
        return this.serializable;
    }

    public void setSerializable(V serializable) {
        this.parcelableFlag = false;
        this.serializable = serializable;
    }

    public boolean getParcelableFlag() {
        return this.parcelableFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Layout is flag, then class name (null when parcelable is null) and parcelable when
        // flagged, then the serializable, which may be null.
        parcel.writeInt(this.parcelableFlag ? 1 : 0);
        if (this.parcelableFlag) {
            // If the flag is set but parcelable is null, a null class name is written and the
            // reader skips the parcelable.
            if (this.parcelable != null) {
                parcel.writeString(this.parcelable.getClass().getName());
                parcel.writeParcelable(this.parcelable, flags);
            } else {
                parcel.writeString(null);
            }
        }
        parcel.writeSerializable(this.serializable);
    }

    IPCResponse(Parcel parcel) {
        this.parcelableFlag = parcel.readInt() == 1;
        if (this.parcelableFlag) {
            String className = parcel.readString();
            if (className != null) {
                try {
                    // Same class-loader lookup as IPCRequest; an unknown class leaves parcelable null.
                    this.parcelable = parcel.readParcelable(Class.forName(className).getClassLoader());
                } catch (ClassNotFoundException e) {
                    AppLog.errorRecorded("ModuleManager", "error=", e);
                    // The parcelable's bytes stay unread, so the serializable after them can't be
                    // read either; it stays null.
                    return;
                }
            }
        }
        // The serializable is read after any parcelable, matching the writer, which writes it
        // even when null.
        this.serializable = (V) parcel.readSerializable();
    }

    public IPCResponse() {
    }
}
