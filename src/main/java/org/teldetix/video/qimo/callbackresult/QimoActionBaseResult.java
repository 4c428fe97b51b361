/*
 * Carries one int result code across a Parcel. Each subclass writes this code first and then
 * appends its own fields, so every reader must read the code before any subclass data.
 */
package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 基本回调类。均可继承于此。
 */
public class QimoActionBaseResult implements Parcelable {
    /**
     * These are shared instances. SUCCESS holds 0, and the other two hold negative codes.
     */
    public static final QimoActionBaseResult SUCCESS = new QimoActionBaseResult(0);
    public static final QimoActionBaseResult ERROR_CODE_110 = new QimoActionBaseResult(-110);
    public static final QimoActionBaseResult ERROR_CODE_810 = new QimoActionBaseResult(-810);

    public QimoActionBaseResult(int code) {
        this.code = code;
    }

    /** 错误码 / 成功码 */
    private int code;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // This must stay the first value written, because each subclass constructor calls
        // super(in) before reading its own fields.
        out.writeInt(this.code);
    }

    protected QimoActionBaseResult(Parcel in) {
        this.code = in.readInt();
    }

    public static final Parcelable.Creator<QimoActionBaseResult> CREATOR = new Parcelable.Creator<QimoActionBaseResult>() {
        public QimoActionBaseResult createFromParcel(Parcel in) {
            return new QimoActionBaseResult(in);
        }

        public QimoActionBaseResult[] newArray(int size) {
            return new QimoActionBaseResult[size];
        }
    };
}
