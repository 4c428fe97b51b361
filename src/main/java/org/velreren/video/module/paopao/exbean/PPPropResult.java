/*
 * Puts a prop name and one PPSendPropEntity into a single Parcel, with the name first and the
 * nested entity second. The protected constructor reads them back in that order.
 */
package org.velreren.video.module.paopao.exbean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPPropResult implements Parcelable 
{
	private String propName;
    private PPSendPropEntity sendProp;
	
	public static final Parcelable.Creator<PPPropResult> CREATOR
		= new Parcelable.Creator() 
	{
		public PPPropResult create(Parcel source)
		{
			return new PPPropResult(source);
		}

		public PPPropResult[] createArray(int size)
		{
			return new PPPropResult[size];
		}

		@Override
		public PPPropResult createFromParcel(Parcel source)
		{
			return create(source);
		}

		@Override
		public Object[] newArray(int size)
		{
			return createArray(size);
		}
	};
	
	protected PPPropResult(Parcel source) 
	{
		this.propName = source.readString();
		// The entity's class loader lets readParcelable find PPSendPropEntity's CREATOR. A
		// sendProp written as null reads back as null.
		this.sendProp = source.readParcelable(PPSendPropEntity.class.getClassLoader());
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(propName);
		dest.writeParcelable(this.sendProp, flags);
	}
}
