/*
 * An image message body model that holds url, md5, extension, size, name, width, height and a
 * thumbnail path, and moves them through a Parcel in that declared order.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * image type model
 */
public class ImageModel
        extends BaseModel implements Parcelable,Serializable
{
    private String url;
    private String md5;
    private String extension;
    private long size;
    private String name;
    private int width;
    private int height;
    private String thumbPath;

    public ImageModel()
    {
        super();
    }

    public ImageModel(Parcel in)
    {
        // No parent data is read, so reading starts at url and follows writeToParcel field for
        // field: three strings, size as a long, name, the two ints, then thumbPath.
        super();
        url = in.readString();
        md5 = in.readString();
        extension = in.readString();
        size = in.readLong();
        name = in.readString();
        width = in.readInt();
        height = in.readInt();
        thumbPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(url);
        dest.writeString(md5);
        dest.writeString(extension);
        // size is the only long. Writing it as an int, or reading it with readInt, would shift
        // every later field.
        dest.writeLong(size);
        dest.writeString(name);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(thumbPath);
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>()
    {
        @Override
        public ImageModel createFromParcel(Parcel in)
        {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size)
        {
            return new ImageModel[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        // Null string fields appear as the text null.
        return "ImageModel{" +
                ", url=" + url +
                ", md5=" + md5 +
                ", extension=" + extension +
                ", size=" + size +
                ", name=" + name +
                ", width=" + width +
                ", height=" + height +
                ", thumbPath=" + thumbPath +
                '}';
    }
}
