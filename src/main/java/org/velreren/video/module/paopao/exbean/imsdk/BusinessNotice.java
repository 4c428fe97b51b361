/*
 * Adds a notice text to the common message fields and moves both through a Parcel, with the parent
 * data first and the notice text last.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * notice info
 */
public class BusinessNotice extends CommonMessage implements Parcelable,Serializable
{

    private String noticeContent;
    
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(noticeContent);
    }
    
    /**
     * This is the only constructor, so instances come from CREATOR. super(in) must consume the
     * parent's fields before the notice string is read.
     */
    protected BusinessNotice(Parcel in)
    {
       super(in);
       noticeContent = in.readString();
    }
    
    public static final Creator<BusinessNotice> CREATOR = new Creator<BusinessNotice>()
    {
        @Override
        public BusinessNotice createFromParcel(Parcel in)
        {
            return new BusinessNotice(in);
        }

        @Override
        public BusinessNotice[] newArray(int size)
        {
            return new BusinessNotice[size];
        }
    };
}
