/*
 * Describes one video download task: album and tvId ids, request URL, target file, size, progress,
 * state, and many display and flag fields. It moves between processes as a Parcelable and is also
 * Serializable and Cloneable. Both constructors set the same defaults, and the Parcel constructor
 * then overwrites almost all of them with values read in writeToParcel's order. Objects sort by
 * database id and equal one another by albumId plus tvId when the other object has both.
 */
package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class DownloadObject
        implements Parcelable, Serializable, Comparable, Downloadable
{
    public static final Parcelable.Creator<DownloadObject> CREATOR = new Parcelable.Creator<DownloadObject>()
    {
        @Override
        public DownloadObject createFromParcel(Parcel parcel)
        {
            return new DownloadObject(parcel);
        }

        @Override
        public DownloadObject[] newArray(int size)
        {
            return new DownloadObject[size];
        }
    };
    public String albumId;
    public String aType;
    /**
     * Private, but still parceled and included in toString.
     */
    private int taskStatus;
    public String clm;
    public int clicked;
    public int episode;
    public EpisodeType displayType;
    public int downloadFlag;
    public int dbId;
    public DownloadMode downloadMode;
    public int downloadWay;
    public String downloadFileDir;
    public String downloadRequestUrl;
    public long fileSize;
    public DownloadState fileStatus;
    public String fileName;
    /**
     * Not part of the parcel layout, so a copy read from a parcel always has 0.
     */
    public int flagE;
    public int flagJ;
    public int flagK;
    public int flagX;
    public int flagY;
    public String subTitle;
    public String text;
    public String tvId;
    public int resType;
    public long playRc;
    /**
     * Derived from albumId and tvId in the Parcel constructor and not written to the parcel
     * itself.
     */
    public String downloadKey;
    public String year;
    public float progress;
    public String imgUrl;
    public long videoDuration;
    public String vid;
    public int pc;
    public String extraText;
    public String extraKey;
    public Serializable extraData;
    public long speed;
    public String errorCode;
    public String extraR;
    public long extraTime;
    public int extraCount;
    public int extraIndex;
    public String extraU;
    public String extraV;
    public String extraX;
    public String extraZ;
    public String vipType;
    public String payMark;
    public boolean flagZ;
    public boolean secondExtraFlag;
    public boolean extraFlag;
    public boolean isClicked;
    public int extraW;
    public boolean extraFlagY;
    public boolean danmakuStateOnAdd;
    public String dlCacheDay;
    public long dlCompleteTime;
    public int logo;
    public int logoPosition;
    public String logoHidden;
    public int cptR;
    public int videoBizType;

    public DownloadObject()
    {
        downloadWay = -1;
        displayType = EpisodeType.SINGLE_EPISODE;
        downloadFlag = 1;
        playRc = -1L;
        flagE = 0;
        flagJ = 0;
        downloadMode = DownloadMode.DOWNLOAD_DEFAULT;
    }

    public DownloadObject(Parcel parcel)
    {
        // Defaults come first so that fields the parcel does not carry, such as flagE, start from
        // the same values as in a new object; the no-arg constructor must be kept in step.
        downloadWay = -1;
        displayType = EpisodeType.SINGLE_EPISODE;
        downloadFlag = 1;
        playRc = -1L;
        flagE = 0;
        flagJ = 0;
        downloadMode = DownloadMode.DOWNLOAD_DEFAULT;
        albumId = parcel.readString();
        tvId = parcel.readString();
        downloadRequestUrl = parcel.readString();
        downloadFileDir = parcel.readString();
        dbId = parcel.readInt();
        text = parcel.readString();
        subTitle = parcel.readString();
        extraKey = parcel.readString();
        fileName = parcel.readString();
        fileSize = parcel.readLong();
        // Enums and extraData travel by Java serialization; enum constants are matched by name,
        // and a value written as null reads back as null.
        fileStatus = ((DownloadState)parcel.readSerializable());
        progress = parcel.readFloat();
        imgUrl = parcel.readString();
        episode = parcel.readInt();
        videoDuration = parcel.readLong();
        flagK = parcel.readInt();
        clm = parcel.readString();
        resType = parcel.readInt();
        downloadMode = ((DownloadMode)parcel.readSerializable());
        displayType = ((EpisodeType)parcel.readSerializable());
        aType = parcel.readString();
        year = parcel.readString();
        clicked = parcel.readInt();
        // isClicked is sent as int 1 or 0; any other value reads as false.
        isClicked = parcel.readInt() == 1;
        speed = parcel.readLong();
        errorCode = parcel.readString();
        extraText = parcel.readString();
        extraData = parcel.readSerializable();
        taskStatus = parcel.readInt();
        pc = parcel.readInt();
        downloadWay = parcel.readInt();
        flagJ = parcel.readInt();
        vid = parcel.readString();
        playRc = parcel.readLong();
        flagX = parcel.readInt();
        // Unlike isClicked, this flag and the later boolean flags read true for any non-zero int.
        flagZ = parcel.readInt() != 0;
        // Consumes no parcel data; it is built from the two ids just read, e.g. albumId "a1" and
        // tvId "t9" give "a1_t9", and a null id shows up as the text "null".
        downloadKey = (albumId + "_" + tvId);
        extraTime = parcel.readLong();
        extraCount = parcel.readInt();
        extraR = parcel.readString();
        extraIndex = parcel.readInt();
        vipType = parcel.readString();
        flagY = parcel.readInt();
        downloadFlag = parcel.readInt();
        extraFlag = parcel.readInt() != 0;
        secondExtraFlag = parcel.readInt() != 0;
        extraU = parcel.readString();
        extraV = parcel.readString();
        extraW = parcel.readInt();
        extraX = parcel.readString();
        extraFlagY = parcel.readInt() != 0;
        extraZ = parcel.readString();
        payMark = parcel.readString();
        dlCacheDay = parcel.readString();
        dlCompleteTime = parcel.readLong();
        danmakuStateOnAdd = parcel.readInt() != 0;
        logo = parcel.readInt();
        logoPosition = parcel.readInt();
        logoHidden = parcel.readString();
        cptR = parcel.readInt();
        videoBizType = parcel.readInt();
    }

    public int compareByDbId(DownloadObject object)
    {
        // Returns the plain difference of database ids, so dbId 3 against 7 gives -4 and this
        // object sorts first.
        return dbId - object.dbId;
    }

    public int compareTo(Object o)
    {
        // Accepts only DownloadObject; any other type fails the cast.
        return compareByDbId((DownloadObject)o);
    }

    public int describeContents()
    {
        return 0;
    }

    public boolean equals(Object o)
    {
        if (o instanceof DownloadObject)
        {
            DownloadObject object = (DownloadObject)o;
            // Only the other object's ids are checked for emptiness; when both are set, this
            // object's ids must equal them, so a null albumId here makes the result false.
            if (!TextUtils.isEmpty(object.albumId) && !TextUtils.isEmpty(object.tvId))
            {
                return object.albumId.equals(albumId) && object.tvId.equals(tvId);
            }
        }
        // DownloadObject extends Object, so this fallback is reference identity.
        return super.equals(o);
    }

    /**
     * A null id contributes 0, and the hash is not consistent with equals for
     * objects that fell back to identity.
     */
    public int hashCode()
    {
        return (albumId == null ? 0 : albumId.hashCode()) + (tvId == null ? 0 : tvId.hashCode());
    }

    public Object clone()
            throws CloneNotSupportedException
    {
        try
        {
            // Shallow copy: extraData and all other references are shared with the original.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Not reached while Downloadable extends Cloneable; the fallback returns the same
            // instance.
            return this;
        }
    }

    public String toString()
    {
        return "DownloadObject{albumId='" + albumId + '\'' + ", tvId='" + tvId + '\'' + ", res_type=" + resType + ", _id=" + dbId + ", vid='" + vid + '\'' + ", fileName='" + fileName + '\'' + ", downloadFileDir='" + downloadFileDir + '\'' + ", imgUrl='" + imgUrl + '\'' + ", text='" + text + '\'' + ", subTitle='" + subTitle + '\'' + ", DOWNLOAD_KEY='" + downloadKey + '\'' + ", downloadWay=" + downloadWay + ", downloadRequestUrl='" + downloadRequestUrl + '\'' + ", displayType=" + displayType + ", fileSize=" + fileSize + ", progress=" + progress + ", status=" + fileStatus + ", clicked=" + clicked + ", videoDuration=" + videoDuration + ", clm='" + clm + '\'' + ", _a_t='" + aType + '\'' + ", episode=" + episode + ", year='" + year + '\'' + ", playRc=" + playRc + ", taskStatus=" + taskStatus + ", speed=" + speed + ", errorCode='" + errorCode + '\'' + ", _pc=" + pc + ", vipType=" + vipType + ", payMark=" + payMark + ", dl_cache_day=" + dlCacheDay + ", dl_complete_time=" + dlCompleteTime + ", danmakuStateOnAdd=" + danmakuStateOnAdd + ", logo=" + logo + ", logo_position=" + logoPosition + ", logo_hidden=" + logoHidden + ", cpt_r=" + cptR + ", videoBizType=" + videoBizType + '}';
    }

    /**
     * The order here is the wire layout read by the Parcel constructor; downloadKey is omitted
     * because the reader rebuilds it from albumId and tvId.
     */
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(albumId);
        parcel.writeString(tvId);
        parcel.writeString(downloadRequestUrl);
        parcel.writeString(downloadFileDir);
        parcel.writeInt(dbId);
        parcel.writeString(text);
        parcel.writeString(subTitle);
        parcel.writeString(extraKey);
        parcel.writeString(fileName);
        parcel.writeLong(fileSize);
        parcel.writeSerializable(fileStatus);
        parcel.writeFloat(progress);
        parcel.writeString(imgUrl);
        parcel.writeInt(episode);
        parcel.writeLong(videoDuration);
        parcel.writeInt(flagK);
        parcel.writeString(clm);
        parcel.writeInt(resType);
        parcel.writeSerializable(downloadMode);
        parcel.writeSerializable(displayType);
        parcel.writeString(aType);
        parcel.writeString(year);
        parcel.writeInt(clicked);
        parcel.writeInt(isClicked ? 1 : 0);
        parcel.writeLong(speed);
        parcel.writeString(errorCode);
        parcel.writeString(extraText);
        parcel.writeSerializable(extraData);
        parcel.writeInt(taskStatus);
        parcel.writeInt(pc);
        parcel.writeInt(downloadWay);
        parcel.writeInt(flagJ);
        parcel.writeString(vid);
        parcel.writeLong(playRc);
        parcel.writeInt(flagX);
        parcel.writeInt(flagZ ? 1 : 0);
        parcel.writeLong(extraTime);
        parcel.writeInt(extraCount);
        parcel.writeString(extraR);
        parcel.writeInt(extraIndex);
        parcel.writeString(vipType);
        parcel.writeInt(flagY);
        parcel.writeInt(downloadFlag);
        parcel.writeInt(extraFlag ? 1 : 0);
        parcel.writeInt(secondExtraFlag ? 1 : 0);
        parcel.writeString(extraU);
        parcel.writeString(extraV);
        parcel.writeInt(extraW);
        parcel.writeString(extraX);
        parcel.writeInt(extraFlagY ? 1 : 0);
        parcel.writeString(extraZ);
        parcel.writeString(payMark);
        parcel.writeString(dlCacheDay);
        parcel.writeLong(dlCompleteTime);
        parcel.writeInt(danmakuStateOnAdd ? 1 : 0);
        parcel.writeInt(logo);
        parcel.writeInt(logoPosition);
        parcel.writeString(logoHidden);
        parcel.writeInt(cptR);
        parcel.writeInt(videoBizType);
    }

    /**
     * Both enums are parceled with writeSerializable, which records the constant name, so renaming
     * a constant breaks decoding of values written under the old name, while reordering constants
     * does not.
     */
    public static enum DownloadMode
    {
        DOWNLOAD_DEFAULT,  DOWNLOAD_CLOUD_PUSH;

        private DownloadMode() {}
    }

    public static enum EpisodeType
    {
        SINGLE_EPISODE,  VARIETY_TYPE,  TV_TYPE,  SPECIAL_TYPE;

        private EpisodeType() {}
    }
}
