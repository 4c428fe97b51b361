/*
 * Adds one string value after the inherited code. The class is Parcelable through its parent.
 */
package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;

public class QimoActionStringResult extends QimoActionBaseResult {

    /** 数值 */
    private String value;

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // writeString accepts null, and readString then returns null, so value can be null on both
        // sides.
        out.writeString(this.value);
    }

    protected QimoActionStringResult(Parcel in) {
        super(in);
        this.value = in.readString();
    }

    public static final Parcelable.Creator<QimoActionStringResult> CREATOR = new Parcelable.Creator<QimoActionStringResult>() {
        public QimoActionStringResult createFromParcel(Parcel in) {
            return new QimoActionStringResult(in);
        }

        public QimoActionStringResult[] newArray(int size) {
            return new QimoActionStringResult[size];
        }
    };
}
