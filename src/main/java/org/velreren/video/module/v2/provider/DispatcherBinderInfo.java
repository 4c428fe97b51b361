/*
 * Moves a single strong IBinder through a Parcel. writeToParcel writes it, and the protected
 * Parcel constructor called by CREATOR reads it back, so the receiving side gets a binder it can
 * call into.
 */
package org.velreren.video.module.v2.provider;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class DispatcherBinderInfo implements Parcelable {

  private IBinder binder;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeStrongBinder(binder);
  }

  public static final Creator<DispatcherBinderInfo> CREATOR =
      new Creator<DispatcherBinderInfo>() {
        @Override
        public DispatcherBinderInfo createFromParcel(Parcel in) {
          return new DispatcherBinderInfo(in);
        }

        @Override
        public DispatcherBinderInfo[] newArray(int size) {
          return new DispatcherBinderInfo[size];
        }
      };

  protected DispatcherBinderInfo(Parcel in) {
    binder = in.readStrongBinder();
  }
}
