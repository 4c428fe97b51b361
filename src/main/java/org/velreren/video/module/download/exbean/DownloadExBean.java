/*
 * Carries a download request or reply between modules and processes: an action code inherited from
 * ModuleBean plus whichever payloads the action needs, such as lists of DownloadObject,
 * DownloadAPK, FileDownloadObject, ReserveItem, DownloadTag, FeedbackObject and AutoEntity, single
 * objects, text fields, a params map, a ParamBean, a timestamp and an IBinder. Every field is
 * written and read in one fixed order. Unset fields are written as nulls or zeros rather than
 * skipped, so the reader never needs to know which payloads the action used.
 */
package org.velreren.video.module.download.exbean;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

import org.velreren.video.module.icommunication.ModuleBean;

public class DownloadExBean extends ModuleBean
        implements Parcelable
{
    public static final Parcelable.Creator<DownloadExBean> CREATOR = new Parcelable.Creator<DownloadExBean>()
    {
        @Override
        public DownloadExBean createFromParcel(Parcel parcel)
        {
            return new DownloadExBean(parcel);
        }

        @Override
        public DownloadExBean[] newArray(int size)
        {
            return new DownloadExBean[size];
        }
    };
    public List<AutoEntity> autoEntities;
    public AutoEntity autoEntity;
    /**
     * Sent with writeStrongBinder, so the receiver gets a binder handle to the same object rather
     * than a copy.
     */
    public IBinder binder;
    public int count;
    public List<DownloadObject> downloadObjects;
    public int index;
    public String title;
    public String url;
    public int sourceType;
    public List<ReserveItem> reserveItems;
    public List<DownloadTag> tags;
    public List<FeedbackObject> feedbackObjects;
    public List<FileDownloadObject> fileDownloadObjects;
    public List<String> keys;
    public DownloadObject downloadObject;
    public DownloadAPK apk;
    public List<DownloadAPK> apks;
    public FileDownloadObject fileDownloadObject;
    public Map<String, Object> params;
    public ParamBean paramBean;
    public long timestamp;

    public DownloadExBean() {}

    /**
     * Must read in the exact order writeToParcel writes, starting with the inherited mAction.
     */
    protected DownloadExBean(Parcel parcel)
    {
        mAction = parcel.readInt();
        sourceType = parcel.readInt();
        // readArrayList returns null when a null list was written, so each list field can be null
        // after reading.
        downloadObjects = parcel.readArrayList(DownloadObject.class.getClassLoader());
        apks = parcel.readArrayList(DownloadAPK.class.getClassLoader());
        fileDownloadObjects = parcel.readArrayList(FileDownloadObject.class.getClassLoader());
        reserveItems = parcel.readArrayList(ReserveItem.class.getClassLoader());
        tags = parcel.readArrayList(DownloadTag.class.getClassLoader());
        feedbackObjects = parcel.readArrayList(FeedbackObject.class.getClassLoader());
        keys = parcel.readArrayList(String.class.getClassLoader());
        downloadObject = ((DownloadObject)parcel.readParcelable(DownloadObject.class.getClassLoader()));
        apk = ((DownloadAPK)parcel.readParcelable(DownloadAPK.class.getClassLoader()));
        fileDownloadObject = ((FileDownloadObject)parcel.readParcelable(FileDownloadObject.class.getClassLoader()));
        title = parcel.readString();
        url = parcel.readString();
        count = parcel.readInt();
        index = parcel.readInt();
        params = parcel.readHashMap(DownloadObject.class.getClassLoader());
        paramBean = ((ParamBean)parcel.readParcelable(ParamBean.class.getClassLoader()));
        timestamp = parcel.readLong();
        autoEntity = ((AutoEntity)parcel.readParcelable(AutoEntity.class.getClassLoader()));
        autoEntities = parcel.readArrayList(AutoEntity.class.getClassLoader());
        // The binder is read last, matching its position in writeToParcel.
        binder = parcel.readStrongBinder();
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // Field order here defines the wire layout; a new field must go in at the same position in
        // the Parcel constructor.
        parcel.writeInt(mAction);
        parcel.writeInt(sourceType);
        parcel.writeList(downloadObjects);
        parcel.writeList(apks);
        parcel.writeList(fileDownloadObjects);
        parcel.writeList(reserveItems);
        parcel.writeList(tags);
        parcel.writeList(feedbackObjects);
        parcel.writeList(keys);
        parcel.writeParcelable(downloadObject, flags);
        parcel.writeParcelable(apk, flags);
        parcel.writeParcelable(fileDownloadObject, flags);
        parcel.writeString(title);
        parcel.writeString(url);
        parcel.writeInt(count);
        parcel.writeInt(index);
        parcel.writeMap(params);
        parcel.writeParcelable(paramBean, flags);
        parcel.writeLong(timestamp);
        parcel.writeParcelable(autoEntity, flags);
        parcel.writeList(autoEntities);
        parcel.writeStrongBinder(binder);
    }
}
