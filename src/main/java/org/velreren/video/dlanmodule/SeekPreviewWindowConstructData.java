/*
 * Extends the base parcel data with a preview image, sent as a Serializable, and a download
 * object, sent as a Parcelable. The inherited type int comes first in the stream.
 */
package org.velreren.video.dlanmodule;

import android.os.Parcel;
import android.os.Parcelable;

import org.teldetix.video.mode.PreviewImage;
import org.velreren.video.module.download.exbean.DownloadObject;

public class SeekPreviewWindowConstructData
  extends SeekPreviewWindowBaseData
  implements Parcelable
{
  public static final Parcelable.Creator<SeekPreviewWindowConstructData> CREATOR = new Parcelable.Creator<SeekPreviewWindowConstructData>()
  {
    public SeekPreviewWindowConstructData createFromParcel(Parcel parcel)
    {
      return new SeekPreviewWindowConstructData(parcel);
    }
    
    public SeekPreviewWindowConstructData[] newArray(int size)
    {
      return new SeekPreviewWindowConstructData[size];
    }
  };
  protected DownloadObject downloadObject;
  protected PreviewImage previewImage;
  
  public int describeContents()
  {
    return 0;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    // Base fields go first so the parcel constructor can hand the stream to super(parcel) before
    // it reads its own two fields.
    super.writeToParcel(parcel, flags);
    parcel.writeSerializable(this.previewImage);
    parcel.writeParcelable(this.downloadObject, flags);
  }
  
  protected SeekPreviewWindowConstructData(Parcel parcel)
  {
    super(parcel);
    this.previewImage = ((PreviewImage)parcel.readSerializable());
    // Reads in the same order writeToParcel writes: image, then download object. The
    // DownloadObject class loader lets readParcelable find the class.
    this.downloadObject = ((DownloadObject)parcel.readParcelable(DownloadObject.class.getClassLoader()));
  }
}
