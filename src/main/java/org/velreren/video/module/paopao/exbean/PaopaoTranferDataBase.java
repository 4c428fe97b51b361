/*
 * Carries one Bundle through a Parcel and serves as the base for transfer data types. The shown
 * subclass calls this class's writeToParcel and Parcel constructor first, so the bundle leads its
 * parcel data.
 */
package org.velreren.video.module.paopao.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PaopaoTranferDataBase implements Parcelable {

    private Bundle transferBundle;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(transferBundle);
    }

    public PaopaoTranferDataBase() {

    }

    protected PaopaoTranferDataBase(Parcel in) {
        // A bundle written as null reads back as null. So transferBundle may be null after
        // unparceling, just as it is after the no-arg constructor.
        this.transferBundle = in.readBundle();
    }

    public static final Parcelable.Creator<PaopaoTranferDataBase> CREATOR = new Parcelable.Creator() {
        public PaopaoTranferDataBase create(Parcel source) {
            return new PaopaoTranferDataBase(source);
        }

        public PaopaoTranferDataBase[] createArray(int size) {
            return new PaopaoTranferDataBase[size];
        }

        @Override
        public PaopaoTranferDataBase createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };
}
