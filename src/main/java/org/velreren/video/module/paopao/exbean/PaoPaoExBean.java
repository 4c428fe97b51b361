/*
 * Carries result and request codes, a page url and title, an Intent to launch, a finish flag, an
 * extras Bundle and an optional payload between modules as a Parcel. The parent ModuleBean's data
 * goes first. These fields follow in a fixed order that the protected constructor reads back in
 * the same sequence.
 */
package org.velreren.video.module.paopao.exbean;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class PaoPaoExBean extends ModuleBean implements Parcelable
{
	public  int resultCode;
	public int requestCode;

    public Intent jumpIntent;
    public boolean finishAfter;

    public Bundle extras;
    public Object payload;

    public String pageUrl;
    public String pageTitle;
	
	public static final Parcelable.Creator<PaoPaoExBean> CREATOR = new Parcelable.Creator() {
		public PaoPaoExBean create(Parcel source)
		{
			return new PaoPaoExBean(source);
		}

		public PaoPaoExBean[] createArray(int size)
		{
			return new PaoPaoExBean[size];
		}

		@Override
		public PaoPaoExBean createFromParcel(Parcel source)
		{
			return create(source);
		}

		@Override
		public Object[] newArray(int size)
		{
			return createArray(size);
		}
	};

	public PaoPaoExBean()
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

        // The write order differs from the order the fields are declared in. The Parcel
        // constructor follows this write order, so the two must change together.
        dest.writeInt(this.resultCode);
        dest.writeInt(this.requestCode);

        dest.writeString(this.pageUrl);
        dest.writeString(this.pageTitle);

        dest.writeParcelable(this.jumpIntent, flags);
        dest.writeByte((byte) (this.finishAfter ? 1 : 0));

        dest.writeBundle(this.extras);

        // A payload that is not Parcelable is written as null, so the receiver ends up with a
        // null payload.
        if (payload instanceof Parcelable) {
            dest.writeParcelable((Parcelable) payload, flags);
        } else {
            dest.writeParcelable(null, flags);
        }
	}
	
	protected PaoPaoExBean(Parcel source)
	{
		super(source);
        this.resultCode = source.readInt();
        this.requestCode = source.readInt();

        this.pageUrl = source.readString();
        this.pageTitle = source.readString();

        this.jumpIntent = source.readParcelable(Intent.class.getClassLoader());
        this.finishAfter = source.readByte() != 0;

        this.extras = source.readBundle();

        try {
            // The class loader of PaopaoJumpPageDataBase is used to resolve the payload's class.
            // If the read throws, payload stays null and construction still completes, because
            // this is the last read.
            this.payload = source.readParcelable(PaopaoJumpPageDataBase.class.getClassLoader());
        } catch (Exception e) {
            // the payload is only written when it is Parcelable
        }
	}
}
