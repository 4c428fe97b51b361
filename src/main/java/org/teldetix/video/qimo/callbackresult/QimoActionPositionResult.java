/*
 * Adds one long playback position, which is parcelled after the inherited code.
 */
package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 播放进度反馈的结果。
 */
public class QimoActionPositionResult extends QimoActionBaseResult implements Parcelable {
    /** 时间长度 */
    private long position;

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // This writeLong pairs with readLong in the constructor. Writing or reading this field
        // with any other width would misread it and anything written after it.
        out.writeLong(this.position);
    }

    protected QimoActionPositionResult(Parcel in) {
        super(in);
        this.position = in.readLong();
    }

    public static final Parcelable.Creator<QimoActionPositionResult> CREATOR = new Parcelable.Creator<QimoActionPositionResult>() {
        public QimoActionPositionResult createFromParcel(Parcel in) {
            return new QimoActionPositionResult(in);
        }

        public QimoActionPositionResult[] newArray(int size) {
            return new QimoActionPositionResult[size];
        }
    };
}
