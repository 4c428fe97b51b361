/*
 * A message body model with an int subtype and a string parameter, moved through a Parcel as those
 * two values in that order.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * custom type model
 */
public class CustomModel extends BaseModel implements Parcelable,Serializable
{

    private int subType;
    private String param;

    public CustomModel()
    {
        super();
    }

    public CustomModel(Parcel in)
    {
        // No parent data is read, which matches writeToParcel: it starts directly with subType.
        super();
        subType = in.readInt();
        param = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(subType);
        dest.writeString(param);
    }

    public static final Creator<CustomModel> CREATOR = new Creator<CustomModel>()
    {
        @Override
        public CustomModel createFromParcel(Parcel in)
        {
            return new CustomModel(in);
        }

        @Override
        public CustomModel[] newArray(int size)
        {
            return new CustomModel[size];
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
        // A null param appears as the text null.
        return "CustomModel{" +
                ", subType=" + subType +
                ", param=" + param +
                '}';
    }
}
