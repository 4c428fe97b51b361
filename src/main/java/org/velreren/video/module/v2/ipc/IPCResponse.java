/*
 * Carries one untyped result through a Parcel with writeValue and readValue, so the payload can be
 * any type that writeValue supports.
 */
package org.velreren.video.module.v2.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCResponse<T> implements Parcelable {

  private T payload;

  public IPCResponse() {
  }

  protected IPCResponse(Parcel in) {
    // Values are rebuilt with IPCResponse's class loader; a null payload stays null, and the cast
    // to T is unchecked.
    Object payloadObj = in.readValue(IPCResponse.class.getClassLoader());
    if (payloadObj != null) {
      payload = (T) payloadObj;
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(payload);
  }

  public static final Creator<IPCResponse> CREATOR = new Creator<IPCResponse>() {
    @Override public IPCResponse createFromParcel(Parcel in) {
      return new IPCResponse(in);
    }

    @Override public IPCResponse[] newArray(int size) {
      return new IPCResponse[size];
    }
  };
}
