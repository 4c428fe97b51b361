/*
 * Adds an int volume, which is parcelled after the inherited code.
 */
package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音量查询反馈的结果。
 */
public class QimoActionVolumeResult extends QimoActionBaseResult implements Parcelable {
    /** 音量数值 */
    private int volume;

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // This pairs with readInt in the Parcel constructor. Both must keep the volume in the same
        // position, directly after the code.
        out.writeInt(this.volume);
    }

    protected QimoActionVolumeResult(Parcel in) {
        super(in);
        this.volume = in.readInt();
    }

    public static final Parcelable.Creator<QimoActionVolumeResult> CREATOR = new Parcelable.Creator<QimoActionVolumeResult>() {
        public QimoActionVolumeResult createFromParcel(Parcel in) {
            return new QimoActionVolumeResult(in);
        }

        public QimoActionVolumeResult[] newArray(int size) {
            return new QimoActionVolumeResult[size];
        }
    };
}
