/*
 * A module bean that carries a list of QidanInfor items, one single item, a count and a title
 * through a Parcel. These follow the fields that ModuleBean writes.
 */
package org.velreren.video.module.collection.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pools;

import java.util.List;

import org.velreren.video.module.icommunication.ModuleBean;

public class CollectionExBean extends ModuleBean implements Parcelable {
    /**
     * A pool of up to five instances of this bean, in the support-library Pools.SynchronizedPool.
     */
    private static final Pools.SynchronizedPool<CollectionExBean> cache = new Pools.SynchronizedPool<CollectionExBean>(5);

    public List<QidanInfor> qidanInfors;
    public QidanInfor qidanInfor;
    public int count;
    public String title;

    /**
     * Private, so outside code gets instances through CREATOR and the protected parcel
     * constructor.
     */
    private CollectionExBean() {
    }

    public static final Creator<CollectionExBean> CREATOR = new Creator<CollectionExBean>() {
        @Override
        public CollectionExBean createFromParcel(Parcel parcel) {
            return new CollectionExBean(parcel);
        }

        @Override
        public CollectionExBean[] newArray(int i) {
            return new CollectionExBean[i];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flag) {
        super.writeToParcel(out, flag);
        // A null list is written as a -1 length, and createTypedArrayList reads that back as null.
        out.writeTypedList(this.qidanInfors);
        out.writeParcelable(this.qidanInfor, flag);
        out.writeInt(this.count);
        out.writeString(this.title);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later read.
     */
    protected CollectionExBean(Parcel in) {
        super(in);
        this.qidanInfors = in.createTypedArrayList(QidanInfor.CREATOR);
        this.qidanInfor = in.readParcelable(QidanInfor.class.getClassLoader());
        this.count = in.readInt();
        this.title = in.readString();
    }
}
