/*
 * Adds one boolean flag after the inherited code. The flag is written and read through
 * ParcelTool's boolean helpers.
 */
package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;

import org.teldetix.video.qimo.ParcelTool;

/**
 * 视频快进/快退反馈的结果。
 */
public class QimoActionSkipResult extends QimoActionBaseResult implements Parcelable {

    /** 是否处理操作 */
    private boolean skipped;

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // This must stay paired with ParcelTool.readBooleanFromParcel in the constructor, so that
        // both sides agree on how the flag is encoded in the Parcel.
        ParcelTool.writeBooleanToParcel(out, this.skipped);
    }

    protected QimoActionSkipResult(Parcel in) {
        super(in);
        this.skipped = ParcelTool.readBooleanFromParcel(in);
    }

    public static final Parcelable.Creator<QimoActionSkipResult> CREATOR = new Parcelable.Creator<QimoActionSkipResult>() {
        public QimoActionSkipResult createFromParcel(Parcel in) {
            return new QimoActionSkipResult(in);
        }

        public QimoActionSkipResult[] newArray(int size) {
            return new QimoActionSkipResult[size];
        }
    };
}
