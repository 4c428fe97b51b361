/*
 * Carries a subType integer and a param string as a Parcelable that is also marked Serializable.
 * CREATOR rebuilds an instance through the Parcel constructor, which reads the two fields in the
 * order writeToParcel writes them.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RawModel extends BaseModel implements Parcelable, Serializable
{
    private int subType;
    private String param;

    public RawModel()
    {
    }

    /**
     * Reads only subType and then param, and reads no BaseModel state. This matches writeToParcel,
     * which writes nothing of the superclass.
     */
    public RawModel(Parcel in)
    {
        subType = in.readInt();
        param = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(subType);
        dest.writeString(param);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<RawModel> CREATOR = new Creator<RawModel>()
    {
        @Override
        public RawModel createFromParcel(Parcel in)
        {
            return new RawModel(in);
        }

        @Override
        public RawModel[] newArray(int size)
        {
            return new RawModel[size];
        }
    };

    @Override
    public String toString()
    {
        return "RawModel{" +
                ", subType=" + subType +
                ", param=" + param +
                '}';
    }
}
