/*
 * Holds whether a network is connected and the name of its type, and moves both across a Parcel.
 * Unlike the result classes, it carries no result code.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.teldetix.video.qimo.ParcelTool;

/**
 * 当前网络的状态。
 */
public class QimoNetworkData implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is connected, then networkName. The Parcel constructor reads in the same
        // order, so changing one side without the other misreads both fields.
        ParcelTool.writeBooleanToParcel(dest, connected);
        dest.writeString(networkName);
    }

    /**
     * 是否已连接。
     */
    private boolean connected;

    /**
     * 类型名称。
     */
    private String networkName;

    protected QimoNetworkData(Parcel in) {
        this.connected = ParcelTool.readBooleanFromParcel(in);
        this.networkName = in.readString();
    }

    public static final Creator<QimoNetworkData> CREATOR = new Creator<QimoNetworkData>() {
        @Override
        public QimoNetworkData createFromParcel(Parcel in) {
            return new QimoNetworkData(in);
        }

        @Override
        public QimoNetworkData[] newArray(int size) {
            return new QimoNetworkData[size];
        }
    };
}
