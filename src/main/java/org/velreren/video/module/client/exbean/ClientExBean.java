/*
 * A module bean that sets its action bits when it is constructed. In a parcel, it adds a Bundle of
 * extras after the inherited fields.
 */
package org.velreren.video.module.client.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class ClientExBean extends ModuleBean implements Parcelable {

    public Bundle extras;

    public static final Creator<ClientExBean> CREATOR = new Creator<ClientExBean>() {
        @Override
        public ClientExBean createFromParcel(Parcel parcel) {
            return new ClientExBean(parcel);
        }

        @Override
        public ClientExBean[] newArray(int i) {
            return new ClientExBean[i];
        }
    };

    public ClientExBean(int action) {
        super();
        if (hasExtraFlags(action)) {
            mAction = action;
        } else {
            // When no bit above the low 22 is set, two high bits are ORed in, so action 5 becomes
            // 0x2400005.
            mAction = 0x2400000 | action;
        }
    }

    // true when any bit above the low 22 bits of the action is set
    private boolean hasExtraFlags(int action) {
        // A negative action has bit 31 set, so the masked value is negative. The test then fails
        // and the constructor ORs in 0x2400000.
        return (~0x3fffff & action) > 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        super.writeToParcel(parcel, flag);
        parcel.writeBundle(extras);
    }

    protected ClientExBean(Parcel parcel) {
        super(parcel);
        this.extras = parcel.readBundle();
    }
}
