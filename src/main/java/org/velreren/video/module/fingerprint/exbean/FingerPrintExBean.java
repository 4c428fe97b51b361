/*
 * Request bean for the fingerprint module that adds module bits to its action code and carries a
 * Context and a callback; only the superclass state travels through a Parcel.
 */
package org.velreren.video.module.fingerprint.exbean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class FingerPrintExBean extends ModuleBean implements Parcelable {


    public static final Creator<FingerPrintExBean> CREATOR = new Creator<FingerPrintExBean>() {

        @Override
        public FingerPrintExBean createFromParcel(Parcel source) {
            return new FingerPrintExBean(source);
        }

        @Override
        public FingerPrintExBean[] newArray(int size) {
            return new FingerPrintExBean[size];
        }

    };
    /**
     * writeToParcel writes neither this field nor callback, so both are null after unparcelling
     * through CREATOR.
     */
    public Context context;
    public FingerPrintCallback callback;

    public FingerPrintExBean(int action) {
        // add the fingerprint module bits when the action carries none
        if (!isOutOfRange(action))
            mAction = action | 0x2c00000;
        else
            mAction = action;
    }

    /**
     * Example: 0x1 masks to 0, so the bits are added and the action becomes 0x2c00001; 0x2c00005
     * masks to 0x2c00000, which is above 0, so it is kept as is.
     */
    private boolean isOutOfRange(int action) {
        return (action & ~0x3fffff) > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected FingerPrintExBean(Parcel in) {
        super(in);
    }
}
