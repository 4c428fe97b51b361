/*
 * Holds a file path and its progress value so they can travel in a Parcel. writeToParcel writes
 * filePath and then progress, and CREATOR passes the parcel to the Parcel constructor, which must
 * read them back in that same order.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadProgressInfo implements Parcelable {
    private String filePath;

    private int progress;


    public UploadProgressInfo() {
    }

    /**
     * A null filePath written with writeString comes back as null, not as an empty string.
     */
    public UploadProgressInfo(Parcel in) {
        filePath = in.readString();
        progress = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeInt(progress);
    }

    public static final Creator<UploadProgressInfo> CREATOR = new Creator<UploadProgressInfo>() {
        @Override
        public UploadProgressInfo createFromParcel(Parcel in) {
            return new UploadProgressInfo(in);
        }

        @Override
        public UploadProgressInfo[] newArray(int size) {
            return new UploadProgressInfo[size];
        }
    };
}
