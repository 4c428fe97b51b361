/*
 * Carries a single int, type, across a Parcel, and serves as the base whose value a subclass
 * writes first, before its own fields.
 */
package org.velreren.video.dlanmodule;

import android.os.Parcel;
import android.os.Parcelable;

public class SeekPreviewWindowBaseData
  implements Parcelable
{
  public static final Parcelable.Creator<SeekPreviewWindowBaseData> CREATOR = new Parcelable.Creator<SeekPreviewWindowBaseData>()
  {
    public SeekPreviewWindowBaseData createFromParcel(Parcel parcel)
    {
      return new SeekPreviewWindowBaseData(parcel);
    }
    
    public SeekPreviewWindowBaseData[] newArray(int size)
    {
      return new SeekPreviewWindowBaseData[size];
    }
  };
  /**
   * Written and read as the first int in the parcel, ahead of any field a subclass adds.
   */
  protected int type;
  
  public int describeContents()
  {
    return 0;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.type);
  }
  
  protected SeekPreviewWindowBaseData(Parcel parcel)
  {
    this.type = parcel.readInt();
  }
}
