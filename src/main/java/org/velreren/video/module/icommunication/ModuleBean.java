package org.velreren.video.module.icommunication;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request to a module: the high bits of mAction name the module, the low 22 bits the action.
 */
public class ModuleBean implements Parcelable {

    protected int mAction;

    public ModuleBean() {
    }

    protected ModuleBean(Parcel in) {
        // Read order must match writeToParcel. A subclass must read its own fields after mAction,
        // in the order it writes them.
        mAction = in.readInt();
    }

    public int getAction() {
        // For example, mAction 0x00C00005 gives action 5.
        return mAction & 0x3FFFFF;
    }

    public int getModule() {
        // The bits stay in place, not shifted: 0x00C00005 gives 0x00C00000.
        return mAction & 0xFFC00000;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAction);
    }
}
