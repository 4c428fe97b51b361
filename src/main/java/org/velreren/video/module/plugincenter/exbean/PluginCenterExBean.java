/*
 * Carries a plugin's install state across a Parcel. After the ModuleBean fields it writes status,
 * errorCode, package name, version, installed flag, message and an Intent, and the Parcel
 * constructor used by CREATOR reads them back in that order.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

public class PluginCenterExBean extends ModuleBean implements Parcelable {

    /**
     * Thread-safe pool holding at most 20 instances.
     */
    private static final Pools.SynchronizedPool<PluginCenterExBean> sPool = new Pools.SynchronizedPool<>(20);

    public int status;
    public String packageName;
    public String pluginVersion;
    public boolean installed;
    public String message;
    public int errorCode;
    public Intent intent;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeInt(errorCode);
        dest.writeString(packageName);
        dest.writeString(pluginVersion);
        dest.writeInt(installed ? 1 : 0);
        dest.writeString(message);
        dest.writeParcelable(intent, flags);
    }

    /**
     * Status and errorCode are read before the strings, unlike the field declaration order,
     * because the reads must follow writeToParcel's order; installed counts as true only when the
     * int read is exactly 1.
     */
    protected PluginCenterExBean(Parcel in) {
        super(in);
        status = in.readInt();
        errorCode = in.readInt();
        packageName = in.readString();
        pluginVersion = in.readString();
        installed = in.readInt() == 1;
        message = in.readString();
        // Intent's class loader is passed so the nested Parcelable can be rebuilt.
        intent = in.readParcelable(Intent.class.getClassLoader());
    }

    public static final Creator<PluginCenterExBean> CREATOR = new Creator<PluginCenterExBean>() {
        @Override
        public PluginCenterExBean createFromParcel(Parcel in) {
            return new PluginCenterExBean(in);
        }

        @Override
        public PluginCenterExBean[] newArray(int size) {
            return new PluginCenterExBean[size];
        }
    };

}
