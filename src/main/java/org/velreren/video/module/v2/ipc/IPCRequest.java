/*
 * Sends an IBinder plus an optional ModuleBean payload through a Parcel. The payload's concrete
 * class is written ahead of it, so the reader can use that class's loader to rebuild it.
 */
package org.velreren.video.module.v2.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class IPCRequest<T extends ModuleBean> implements Parcelable {

  private IBinder binder;
  private T payload;

  protected IPCRequest(Parcel in) {
    binder = in.readStrongBinder();
    // A 1 here means a payload follows, first its Class and then its parcel; the 0 written for a
    // null payload leaves payload null.
    if (in.readInt() == 1) {
      final Class parcelableClazz = (Class) in.readSerializable();
      payload = (T) in.readParcelable(parcelableClazz.getClassLoader());
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeStrongBinder(binder);
    if (payload != null) {
      dest.writeInt(1);
      dest.writeSerializable(payload.getClass());
      dest.writeParcelable(payload, flags);
    } else {
      dest.writeInt(0);
    }
  }

  public static final Creator<IPCRequest> CREATOR = new Creator<IPCRequest>() {
    @Override public IPCRequest createFromParcel(Parcel in) {
      return new IPCRequest(in);
    }

    @Override public IPCRequest[] newArray(int size) {
      return new IPCRequest[size];
    }
  };
}
