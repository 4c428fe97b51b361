/*
 * Parcels a list of items of a generic type, together with a list id and the name of the item
 * class. The class name is written before the list, so the reading side can load that class and
 * use its class loader to rebuild the items.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BusinessInfoList<T> implements Parcelable
{
    private String listId;
    private String className;
    private List<T> items;
    
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(listId);
        dest.writeString(className);
        dest.writeList(items);
    }

    public BusinessInfoList()
    {
        
    }

    public BusinessInfoList(Parcel in)
    {
        listId = in.readString();
        className = in.readString();
        try
        {
            // If className is null or names no class that can be loaded, the exception's stack
            // trace is printed and items stays null.
            items = in.readArrayList(Class.forName(className).getClassLoader());
        }
        catch (ClassNotFoundException | NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    public static final Creator<BusinessInfoList> CREATOR = new Creator<BusinessInfoList>()
    {

        @Override
        public BusinessInfoList createFromParcel(Parcel source)
        {
            return new BusinessInfoList(source);
        }

        @Override
        public BusinessInfoList[] newArray(int size)
        {
            return new BusinessInfoList[size];
        }
    };
}
