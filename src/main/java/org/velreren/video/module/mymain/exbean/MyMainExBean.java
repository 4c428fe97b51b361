/*
 * Moves a module bean through a Parcel, adding one optional Bundle after the data the ModuleBean
 * parent writes. The Parcel constructor reads back in the same order that writeToParcel writes.
 */
package org.velreren.video.module.mymain.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class MyMainExBean extends ModuleBean implements Parcelable
{
	public static final Parcelable.Creator<MyMainExBean> CREATOR = new Parcelable.Creator() {
		public MyMainExBean create(Parcel source)
		{
			return new MyMainExBean(source);
		}

		public MyMainExBean[] createArray(int size)
		{
			return new MyMainExBean[size];
		}

		@Override
		public MyMainExBean createFromParcel(Parcel source)
		{
			return create(source);
		}

		@Override
		public Object[] newArray(int size)
		{
			return createArray(size);
		}
	};
	public Bundle extraBundle;
		
	protected MyMainExBean(Parcel source)
	{
		super(source);
		// This read comes after super(source) because the parent's fields sit first in the parcel.
		// A bundle written as null reads back as null.
		this.extraBundle = source.readBundle();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeBundle(this.extraBundle);
	}

}
