/*
 * Holds state kept per album id: an open flag, a reserve flag, the last episode keys, a success
 * date, a variety name, an update time and a set of ReserveItem reservations. It moves between
 * processes as a Parcelable, with writeToParcel and the Parcel constructor handling the same
 * fields in the same order. Both sets go out as lists and come back as HashSets, so ReserveItem's
 * equals and hashCode decide which reservations merge into one.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AutoEntity implements Parcelable
{
    public String albumId = "";
    public boolean isOpen = false;
    public boolean hasReserve = false;
    public Set<String> lastEpisodes = new HashSet();
    public String successDate = "";
    public Set<ReserveItem> reserves = new HashSet();
    public String varietyName = "";
    public String updateTime = "1970-01-01";

    public static final Parcelable.Creator<AutoEntity> CREATOR = new Parcelable.Creator<AutoEntity>()
    {
        @Override
        public AutoEntity createFromParcel(Parcel parcel)
        {
            return new AutoEntity(parcel);
        }

        @Override
        public AutoEntity[] newArray(int size)
        {
            return new AutoEntity[size];
        }
    };

    public AutoEntity()
    {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected AutoEntity(Parcel parcel)
    {
        albumId = parcel.readString();
        isOpen = parcel.readByte() != 0;
        hasReserve = parcel.readByte() != 0;
        ArrayList episodeList = parcel.readArrayList(String.class.getClassLoader());
        // A null list from the parcel becomes an empty set, so lastEpisodes is never null after
        // reading.
        lastEpisodes = episodeList == null ? new HashSet() : new HashSet(episodeList);
        successDate = parcel.readString();
        varietyName = parcel.readString();
        updateTime = parcel.readString();
        // ReserveItem's class loader is passed so the Serializable items in the list can be
        // resolved.
        ArrayList reserveList = parcel.readArrayList(ReserveItem.class.getClassLoader());
        reserves = reserveList == null ? new HashSet() : new HashSet(reserveList);
    }

    public int describeContents()
    {
        return 0;
    }

    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        // The cast assumes o is an AutoEntity, and the album id comparison below needs
        // entity.albumId to be non-null; e.g. ids "5" and "7" still match if both sides carry
        // variety name "X".
        AutoEntity entity = (AutoEntity) o;
        // entries match by album id, or by a non-empty variety name
        boolean sameVarietyName = !TextUtils.isEmpty(varietyName) && !TextUtils.isEmpty(entity.varietyName)
                && varietyName.equals(entity.varietyName);
        return entity.albumId.equals(albumId) || sameVarietyName;
    }

    /**
     * Returns the same value for every entry, since equals may match on either the album id or the
     * variety name and no single key agrees with both.
     */
    public int hashCode()
    {
        return 0;
    }

    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("AutoEntity->albumid:" + albumId).append(" isOpen:" + isOpen).append(" hasReserve:" + hasReserve).append(" lastEpisode:").append(lastEpisodes).append("mSuccessDate:").append(successDate).append(" mVariName:").append(varietyName).append(" reserves:").append(reserves).append(" mUpdateTime:").append(updateTime);
        return builder.toString();
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(albumId);
        // Booleans go out as one byte, 1 or 0, and are read back as true for any non-zero byte.
        parcel.writeByte((byte)(isOpen ? 1 : 0));
        parcel.writeByte((byte)(hasReserve ? 1 : 0));
        // Each set is copied into an ArrayList because Parcel writes lists, not sets; the list
        // order follows the HashSet's iteration order.
        parcel.writeList(new ArrayList(lastEpisodes));
        parcel.writeString(successDate);
        parcel.writeString(varietyName);
        parcel.writeString(updateTime);
        parcel.writeList(new ArrayList(reserves));
    }
}
