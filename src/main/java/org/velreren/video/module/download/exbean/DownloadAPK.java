/*
 * Describes one APK download, with its URL, sizes, status, package, file path and a map of extra
 * Serializable params, and carries it between processes as a Parcelable. writeToParcel and the
 * Parcel constructor handle the same fields in the same order, with needDel left out, so a copy
 * read from a parcel has needDel 0. clone makes a shallow copy through Object.clone, which works
 * because Downloadable extends Cloneable.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

public class DownloadAPK
        implements Parcelable, Downloadable
{
    public static final Parcelable.Creator<DownloadAPK> CREATOR = new Parcelable.Creator<DownloadAPK>()
    {
        @Override
        public DownloadAPK createFromParcel(Parcel parcel)
        {
            return new DownloadAPK(parcel);
        }

        @Override
        public DownloadAPK[] newArray(int size)
        {
            return new DownloadAPK[size];
        }
    };
    public int apkType;
    public int downloadWay = -1;
    public long completeSize;
    public String downloadUrl;
    public String errorCode;
    public int needDel = 0;
    public String fileAbsPath;
    public String fid = "";
    public String id;
    public String name;
    public String packageName;
    public HashMap<String, Serializable> params = new HashMap();
    public long speed;
    public int status;
    public long totalSize;
    public String version;

    public DownloadAPK() {}

    /**
     * Package-private; code outside the package rebuilds instances through CREATOR. Fields are
     * read in writeToParcel's order.
     */
    DownloadAPK(Parcel parcel)
    {
        id = parcel.readString();
        name = parcel.readString();
        downloadUrl = parcel.readString();
        errorCode = parcel.readString();
        totalSize = parcel.readLong();
        completeSize = parcel.readLong();
        status = parcel.readInt();
        packageName = parcel.readString();
        fileAbsPath = parcel.readString();
        fid = parcel.readString();
        downloadWay = parcel.readInt();
        apkType = parcel.readInt();
        speed = parcel.readLong();
        version = parcel.readString();
        // This class's own loader resolves the map values when they are read back.
        params = parcel.readHashMap(getClass().getClassLoader());
    }

    public int describeContents()
    {
        return 0;
    }

    public Object clone()
            throws CloneNotSupportedException
    {
        try
        {
            // Shallow copy: the new object shares the params map with this one.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Not reached while the class stays Cloneable; the fallback hands back the same
            // instance instead of a copy.
            return this;
        }
    }

    public String toString()
    {
        return "DownloadAPK{id='" + id + '\'' + ", name='" + name + '\'' + ", downloadUrl='" + downloadUrl + '\'' + ", errorCode='" + errorCode + '\'' + ", totalSize=" + totalSize + ", completeSize=" + completeSize + ", status=" + status + ", packageName='" + packageName + '\'' + ", fileAbsPath='" + fileAbsPath + '\'' + ", fid='" + fid + '\'' + ", downloadWay=" + downloadWay + ", mNeedDel=" + needDel + ", apktype=" + apkType + ", speed=" + speed + ", version='" + version + '\'' + ", params=" + params + '}';
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(downloadUrl);
        parcel.writeString(errorCode);
        parcel.writeLong(totalSize);
        parcel.writeLong(completeSize);
        parcel.writeInt(status);
        parcel.writeString(packageName);
        parcel.writeString(fileAbsPath);
        parcel.writeString(fid);
        parcel.writeInt(downloadWay);
        parcel.writeInt(apkType);
        parcel.writeLong(speed);
        parcel.writeString(version);
        // writeMap sends each params value through Parcel's generic value writer, so every value
        // must be a type Parcel can write.
        parcel.writeMap(params);
    }
}
