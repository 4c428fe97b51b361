/*
 * Wraps a single int play state so it can be passed in a Parcel. The Parcel constructor and
 * writeToParcel must read and write that one int in the same order.
 */
package org.teldetix.video.qimo.businessdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The play state of the video on the cast device.
 */
public class CastVideoState implements Parcelable {

    private int state;

    public CastVideoState(int state) {
        this.state = state;
    }

    protected CastVideoState(Parcel in) {
        state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR field.
     */
    public static final Creator<CastVideoState> CREATOR = new Creator<CastVideoState>() {
        @Override
        public CastVideoState createFromParcel(Parcel in) {
            return new CastVideoState(in);
        }

        @Override
        public CastVideoState[] newArray(int size) {
            return new CastVideoState[size];
        }
    };
}
