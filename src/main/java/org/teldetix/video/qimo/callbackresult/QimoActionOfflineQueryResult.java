/*
 * Extends the base result with three int task counts, which are parcelled after the inherited
 * code.
 */
package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 离线下载任务查询反馈的结果。
 */
public class QimoActionOfflineQueryResult extends QimoActionBaseResult implements Parcelable {
    /** 正在任务数量 */
    private int pendingCount;

    /** 已完成任务数量 */
    private int doneCount;

    /** 错误任务数量 */
    private int errorCount;

    /**
     * The order is code, pending, done, then error. The Parcel constructor reads in exactly this
     * order, so any field added or reordered must change in both places.
     */
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.pendingCount);
        out.writeInt(this.doneCount);
        out.writeInt(this.errorCount);
    }

    /**
     * Parcel values carry no names. If this read order differs from the write order, every later
     * count picks up the wrong value.
     */
    protected QimoActionOfflineQueryResult(Parcel in) {
        super(in);
        this.pendingCount = in.readInt();
        this.doneCount = in.readInt();
        this.errorCount = in.readInt();
    }

    public static final Parcelable.Creator<QimoActionOfflineQueryResult> CREATOR = new Parcelable.Creator<QimoActionOfflineQueryResult>() {
        public QimoActionOfflineQueryResult createFromParcel(Parcel in) {
            return new QimoActionOfflineQueryResult(in);
        }

        public QimoActionOfflineQueryResult[] newArray(int size) {
            return new QimoActionOfflineQueryResult[size];
        }
    };
}
