/*
 * Carries play-record data in a Parcel after the ModuleBean fields written by super. The data is a
 * single RC entry, a list of RC entries, a title, a finished flag, a position and an extras
 * Bundle. The no-arg constructor is private, so other classes can only build an instance from a
 * Parcel, through CREATOR or the protected constructor.
 */
package org.velreren.video.module.playrecord.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pools;

import java.util.List;

import org.velreren.video.module.icommunication.ModuleBean;

public class PlayRecordExBean extends ModuleBean implements Parcelable
{
    /**
     * A synchronized pool that holds at most 5 released instances, so acquire and release may be
     * called from different threads.
     */
    private static final Pools.SynchronizedPool<PlayRecordExBean> sPool = new Pools.SynchronizedPool<PlayRecordExBean>(5);

    public static final Creator<PlayRecordExBean> CREATOR =
            new Creator<PlayRecordExBean>()
            {
                @Override
                public PlayRecordExBean createFromParcel(Parcel source)
                {
                    return new PlayRecordExBean(source);
                }

                @Override
                public PlayRecordExBean[] newArray(int size)
                {
                    return new PlayRecordExBean[size];
                }
            };
    public RC item;
    public String title;
    public List<RC> items;
    public boolean isFinished;
    public int position;
    public Bundle extras;

    private PlayRecordExBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(item, flags);
        dest.writeString(title);
        // writeTypedList writes a count, or -1 for a null list, then each RC through its own
        // writeToParcel. createTypedArrayList with RC.CREATOR reads this back, giving null for -1
        // and an empty list for 0.
        dest.writeTypedList(items);
        dest.writeByte(isFinished ? (byte) 1 : (byte) 0);
        dest.writeInt(position);
        dest.writeBundle(extras);
    }

    protected PlayRecordExBean(Parcel in) {
        super(in);
        item = in.readParcelable(RC.class.getClassLoader());
        title = in.readString();
        items = in.createTypedArrayList(RC.CREATOR);
        isFinished = in.readByte() != 0;
        position = in.readInt();
        extras = in.readBundle();
    }
}
