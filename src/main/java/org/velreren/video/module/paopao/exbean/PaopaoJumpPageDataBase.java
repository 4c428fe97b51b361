/*
 * Extends the transfer base with a jump url and title. The super calls write and read the base
 * class's Bundle first, then the url, then the title, so a reader has to consume the parent's data
 * before these two strings.
 */
package org.velreren.video.module.paopao.exbean;

import android.os.Parcel;
import android.os.Parcelable;

public class PaopaoJumpPageDataBase extends PaopaoTranferDataBase implements Parcelable {

    private String jumpUrl;

    private String jumpTitle;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(jumpUrl);
        dest.writeString(jumpTitle);
    }

    public PaopaoJumpPageDataBase() {

    }

    protected PaopaoJumpPageDataBase(Parcel in) {
        super(in);
        jumpUrl = in.readString();
        jumpTitle = in.readString();
    }

    /**
     * Builds instances of this subclass, so a parcel holding one restores the url and title as
     * well as the parent bundle.
     */
    public static final Parcelable.Creator<PaopaoJumpPageDataBase> CREATOR = new Parcelable.Creator() {
        public PaopaoJumpPageDataBase create(Parcel source) {
            return new PaopaoJumpPageDataBase(source);
        }

        public PaopaoJumpPageDataBase[] createArray(int size) {
            return new PaopaoJumpPageDataBase[size];
        }

        @Override
        public PaopaoJumpPageDataBase createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };
}
