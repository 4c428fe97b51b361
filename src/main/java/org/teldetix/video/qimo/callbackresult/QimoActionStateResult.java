/*
 * Adds a nested CastVideoState after the inherited code, so the state's own parcelled fields
 * follow the code.
 */
package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;

import org.teldetix.video.qimo.businessdata.CastVideoState;

/**
 * 视频状态查询反馈的结果。
 */
public class QimoActionStateResult extends QimoActionBaseResult implements Parcelable {

    /** 播放状态 */
    private CastVideoState state;

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // writeParcelable stores the object's class name with its data so the reader can find its
        // CREATOR. A null state is written as null and read back as null.
        out.writeParcelable(this.state, flags);
    }

    protected QimoActionStateResult(Parcel in) {
        super(in);
        // The CastVideoState class loader is passed so that the stored class name can be resolved
        // when the object is rebuilt.
        this.state = in.readParcelable(CastVideoState.class.getClassLoader());
    }

    public static final Parcelable.Creator<QimoActionStateResult> CREATOR = new Parcelable.Creator<QimoActionStateResult>() {
        public QimoActionStateResult createFromParcel(Parcel in) {
            return new QimoActionStateResult(in);
        }

        public QimoActionStateResult[] newArray(int size) {
            return new QimoActionStateResult[size];
        }
    };
}
