/*
 * Holds one play-record entry made of ids, names, times, counters, image links and flags, with
 * most strings defaulting to "" and several ints to -1. It travels as a Parcelable, on its own or
 * inside PlayRecordExBean. writeToParcel writes every field, including the private isDeleted, in
 * one fixed order, and the Parcel constructor reads them back in that same order, which differs
 * from the declaration order. toString gives a log view of part of the fields.
 */
package org.velreren.video.module.playrecord.exbean;

import android.os.Parcel;
import android.os.Parcelable;

public class RC implements Parcelable
{
    public String id = "";
    public String tvId = "";
    public String tvYear = "";
    public String sourceName = "";
    public String videoOrder = "";
    public String videoId = "";
    public String videoName = "";
    public long videoPlayTime;

    public long videoDuration;
    public String albumId = "";
    public String albumName = "";

    public long addTime;
    public int terminalId;
    public int channelId;
    public String userId = "";
    public String nextVideoUrl = "";
    public int allSet;
    public String nextTvId = "";
    public int isSeries;
    public int is3D;
    public int videoType;
    public String imageUrl = "";
    public String scId = "";

    /**
     * thumbnail is declared here but travels later in the parcel, after vipType.
     */
    public String tvFcs = "";
    public String thumbnail = "";
    public int pc = -1;
    public int tPc = -1;
    public int pcNext = -1;
    public int com = 1;
    public String ppsUrl = "";
    public String image220x124Url = "";
    public String image180x236Url = "";
    public String videoImageUrl = "";

    public int keyType;
    public String ctype = "";
    /**
     * isDeleted has no accessor in this class, so within it the field only matters for surviving a
     * round trip through a Parcel.
     */
    private boolean isDeleted = false;
    public int vipType = -1;
    public String thumbnailUrl = "";
    public String extraInfo = "";
    public int playControlType = -1;
    public String subjectId = "";
    public int playControl;


    /**
     * Unlike the Parcel constructor, this one keeps the field initializers. A fresh RC therefore
     * has "" strings, -1 for vipType, playControlType, pc, tPc and pcNext, and 1 for com.
     */
    public RC()
    {
        super();
    }

    /**
     * Reads in writeToParcel's exact order, overwriting every initializer. A reordered line would
     * misalign every later value, such as a string read where an int was written. Null strings
     * come back as null, not "".
     */
    protected RC(Parcel in) {
        id = in.readString();
        tvId = in.readString();
        tvYear = in.readString();
        sourceName = in.readString();
        videoOrder = in.readString();
        videoId = in.readString();
        videoName = in.readString();
        videoPlayTime = in.readLong();
        videoDuration = in.readLong();
        albumId = in.readString();
        albumName = in.readString();
        addTime = in.readLong();
        terminalId = in.readInt();
        channelId = in.readInt();
        userId = in.readString();
        nextVideoUrl = in.readString();
        allSet = in.readInt();
        nextTvId = in.readString();
        isSeries = in.readInt();
        is3D = in.readInt();
        videoType = in.readInt();
        imageUrl = in.readString();
        scId = in.readString();
        tvFcs = in.readString();
        pc = in.readInt();
        tPc = in.readInt();
        pcNext = in.readInt();
        com = in.readInt();
        ppsUrl = in.readString();
        image220x124Url = in.readString();
        image180x236Url = in.readString();
        videoImageUrl = in.readString();
        keyType = in.readInt();
        ctype = in.readString();
        // isDeleted is the only boolean in this class and travels as a single byte, 1 for true and
        // 0 for false.
        isDeleted = in.readByte() != 0;
        vipType = in.readInt();
        thumbnail = in.readString();
        thumbnailUrl = in.readString();
        playControlType = in.readInt();
        extraInfo = in.readString();
        subjectId = in.readString();
        playControl = in.readInt();
    }

    @Override
    public String toString()
    {
        // Some labels differ from the field names: imageUrl prints as _img, addTime as addtime and
        // scId as _sc. videoType, thumbnail, isDeleted, vipType, thumbnailUrl, extraInfo and
        // playControlType are left out, so search logs by these labels.
        return "RC{" +
                "_img='" + imageUrl + '\'' +
                ", id='" + id + '\'' +
                ", tvId='" + tvId + '\'' +
                ", tvYear='" + tvYear + '\'' +
                ", sourceName='" + sourceName + '\'' +
                ", videoOrder='" + videoOrder + '\'' +
                ", videoId='" + videoId + '\'' +
                ", videoName='" + videoName + '\'' +
                ", videoPlayTime=" + videoPlayTime +
                ", videoDuration=" + videoDuration +
                ", albumId='" + albumId + '\'' +
                ", albumName='" + albumName + '\'' +
                ", addtime=" + addTime +
                ", terminalId=" + terminalId +
                ", channelId=" + channelId +
                ", userId='" + userId + '\'' +
                ", nextVideoUrl='" + nextVideoUrl + '\'' +
                ", allSet=" + allSet +
                ", nextTvid='" + nextTvId + '\'' +
                ", isSeries=" + isSeries +
                ", is3D=" + is3D +
                ", _sc='" + scId + '\'' +
                ", tvfcs='" + tvFcs + '\'' +
                ", _pc=" + pc +
                ", t_pc=" + tPc +
                ", _pc_next=" + pcNext +
                ", com=" + com +
                ", pps_url='" + ppsUrl + '\'' +
                ", img220124='" + image220x124Url + '\'' +
                ", img180236='" + image180x236Url + '\'' +
                ", videoImageUrl='" + videoImageUrl + '\'' +
                ", keyType=" + keyType +
                ", ctype='" + ctype + '\'' +
                ", subjectId='" + subjectId + '\'' +
                ", playcontrol ='" + playControl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format shared with the Parcel constructor and with every RC
        // carried inside PlayRecordExBean. A new field must be appended at the end on both sides.
        dest.writeString(id);
        dest.writeString(tvId);
        dest.writeString(tvYear);
        dest.writeString(sourceName);
        dest.writeString(videoOrder);
        dest.writeString(videoId);
        dest.writeString(videoName);
        dest.writeLong(videoPlayTime);
        dest.writeLong(videoDuration);
        dest.writeString(albumId);
        dest.writeString(albumName);
        dest.writeLong(addTime);
        dest.writeInt(terminalId);
        dest.writeInt(channelId);
        dest.writeString(userId);
        dest.writeString(nextVideoUrl);
        dest.writeInt(allSet);
        dest.writeString(nextTvId);
        dest.writeInt(isSeries);
        dest.writeInt(is3D);
        dest.writeInt(videoType);
        dest.writeString(imageUrl);
        dest.writeString(scId);
        dest.writeString(tvFcs);
        dest.writeInt(pc);
        dest.writeInt(tPc);
        dest.writeInt(pcNext);
        dest.writeInt(com);
        dest.writeString(ppsUrl);
        dest.writeString(image220x124Url);
        dest.writeString(image180x236Url);
        dest.writeString(videoImageUrl);
        dest.writeInt(keyType);
        dest.writeString(ctype);
        dest.writeByte(isDeleted ? (byte) 1 : (byte) 0);
        dest.writeInt(vipType);
        dest.writeString(thumbnail);
        dest.writeString(thumbnailUrl);
        dest.writeInt(playControlType);
        dest.writeString(extraInfo);
        dest.writeString(subjectId);
        dest.writeInt(playControl);
    }

    /**
     * PlayRecordExBean rebuilds its entries through this CREATOR, both in createTypedArrayList and
     * when readParcelable looks it up for the single item.
     */
    public static final Creator<RC> CREATOR = new Creator<RC>() {
        @Override
        public RC createFromParcel(Parcel in)
        {
            return new RC(in);
        }

        @Override
        public RC[] newArray(int size)
        {
            return new RC[size];
        }
    };
}
