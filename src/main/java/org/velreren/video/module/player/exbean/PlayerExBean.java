/*
 * Holds about forty fields of video, playback, download, cache and error data so that a ModuleBean
 * can carry them across a Parcel. The ModuleBean part goes first on both sides: writeToParcel
 * calls the superclass before writing its own fields, and the Parcel constructor calls super(in)
 * before reading them. Each field is then written and read back one by one in a fixed order, so
 * the two methods form one wire format. Adding, removing or reordering a field means changing both
 * methods in the same way. CREATOR turns a parcel back into a bean.
 */
package org.velreren.video.module.player.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.e.k;

import cache.CacheInfo;

import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.ModuleBean;

public class PlayerExBean extends ModuleBean implements Parcelable {
    private static final k.c_2<PlayerExBean> sPool = new k.c_2<>(10);

    /**
     * CREATOR is the path this class offers for building instances, because the only declared
     * constructor takes a Parcel and is protected.
     */
    public static final Creator<PlayerExBean> CREATOR =
            new Creator<PlayerExBean>() {
                @Override
                public PlayerExBean createFromParcel(Parcel source) {
                    return new PlayerExBean(source);
                }

                @Override
                public PlayerExBean[] newArray(int size) {
                    return new PlayerExBean[size];
                }
            };
    /*******
     * 标题
     *******/
    public String title;
    /**********
     * 副标题
     **********/
    public String subtitle;
    /***************
     * download 对象
     ***************/
    public DownloadObject downloadObject;
    /*************
     * cache 对象
     *************/
    public CacheInfo cacheInfo;
    public String category;
    /***********
     * 视频封面
     ***********/
    public String coverUrl;
    /*****************
     * 视频是否是本地文件
     *****************/
    public boolean isLocal;
    public boolean isDownloaded;
    public String source;
    /************************
     * judge whether auto play
     ***********************/
    public boolean autoPlay = true;
    /**************
     * download state
     **************/
    public int downloadState = 0;
    public String extra;
    /************
     * page name
     ***********/
    public String pageTitle = "";
    /**************
     * album name
     **************/
    public String albumTitle = "";
    public int startPosition = -1;
    public String author;
    public int endPosition = -1;
    public int bitrate = -1;
    public int resolution = -1;
    public int volume = -1;
    public boolean isLive = false;
    public int sourceType = 0;
    public String tag;
    /***********************
     * video web url
     ***********************/
    public String pageUrl = "";
    /*****************
     * channel code
     ****************/
    public String channelCode = "0";
    /****************************
     * album video count
     ****************************/
    public int videoCount;
    public long fileSize = 0;
    /**********************
     * return error code
     **********************/
    public int errorCode = -1;
    /****************************
     * return error message
     ****************************/
    public String errorMessage = "";
    /*********************
     * tv id
     ********************/
    public String tvId = "";
    /******************
     * album id
     *****************/
    public String albumId = "";
    /*******************
     * video id
     ******************/
    public String videoId = "";
    /***************
     * video name
     **************/
    public String videoName = "";
    public long startTime = -1;
    public boolean isCached = true;
    public boolean isPaused = true;
    public int playSpeed;
    public String playUrl = "";
    public int retryCount = 0;
    public Bundle extras;
    public int extraCode;
    public boolean isFree;
    public String referer;
    public boolean isLocked;
    public int playOrder = -1;

    /**
     * Java runs super(in) first, then the field initializers above, then this body, which assigns
     * every field declared here. An initializer such as pageTitle = "" therefore never survives:
     * if the writer sent a null string, pageTitle ends up null rather than empty.
     */
    protected PlayerExBean(Parcel in)
    {
        super(in);
        title = in.readString();
        subtitle = in.readString();
        // readParcelable needs a class loader that can find DownloadObject, and a null written by
        // writeParcelable reads back as null.
        downloadObject = in.readParcelable(DownloadObject.class.getClassLoader());
        // writeSerializable stores the CacheInfo by Java serialization, so CacheInfo and
        // everything it references must be Serializable. A null written there reads back as null.
        cacheInfo = (CacheInfo) in.readSerializable();
        category = in.readString();
        coverUrl = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads as
        // true.
        isLocal = in.readByte() != 0;
        isDownloaded = in.readByte() != 0;
        source = in.readString();
        autoPlay = in.readByte() != 0;
        downloadState = in.readInt();
        extra = in.readString();
        pageTitle = in.readString();
        albumTitle = in.readString();
        startPosition = in.readInt();
        author = in.readString();
        endPosition = in.readInt();
        bitrate = in.readInt();
        resolution = in.readInt();
        volume = in.readInt();
        isLive = in.readByte() != 0;
        // tag is read before sourceType, unlike their declaration order, because writeToParcel
        // writes them in that order; the parcel order decides, not the field order.
        tag = in.readString();
        sourceType = in.readInt();
        pageUrl = in.readString();
        channelCode = in.readString();
        videoCount = in.readInt();
        fileSize = in.readLong();
        errorCode = in.readInt();
        errorMessage = in.readString();
        // isFree sits here, between errorMessage and tvId in the wire order, rather than where it
        // is declared.
        isFree = in.readByte() != 0;
        tvId = in.readString();
        albumId = in.readString();
        videoId = in.readString();
        videoName = in.readString();
        startTime = in.readLong();
        isCached = in.readByte() != 0;
        isPaused = in.readByte() != 0;
        playSpeed = in.readInt();
        playUrl = in.readString();
        referer = in.readString();
        isLocked = in.readByte() != 0;
        retryCount = in.readInt();
        // extras is a Bundle sent through writeParcelable, which records its class name first.
        // readParcelable resolves that name with this class's loader and returns null if null was
        // written.
        extras = in.readParcelable(PlayerExBean.class.getClassLoader());
        playOrder = in.readInt();
        extraCode = in.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The superclass fields must be written first, because the Parcel constructor reads them
        // through super(in) before anything else.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(subtitle);
        // flags is passed on so that nested parcelables receive the same write flags as this bean.
        dest.writeParcelable(downloadObject, flags);
        dest.writeSerializable(cacheInfo);
        dest.writeString(category);
        dest.writeString(coverUrl);
        dest.writeByte(isLocal ? (byte) 1 : (byte) 0);
        dest.writeByte(isDownloaded ? (byte) 1 : (byte) 0);
        dest.writeString(source);
        dest.writeByte(autoPlay ? (byte) 1 : (byte) 0);
        dest.writeInt(downloadState);
        dest.writeString(extra);
        dest.writeString(pageTitle);
        dest.writeString(albumTitle);
        dest.writeInt(startPosition);
        dest.writeString(author);
        dest.writeInt(endPosition);
        dest.writeInt(bitrate);
        dest.writeInt(resolution);
        dest.writeInt(volume);
        dest.writeByte(isLive ? (byte) 1 : (byte) 0);
        dest.writeString(tag);
        dest.writeInt(sourceType);
        dest.writeString(pageUrl);
        dest.writeString(channelCode);
        dest.writeInt(videoCount);
        dest.writeLong(fileSize);
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
        dest.writeByte(isFree ? (byte) 1 : (byte) 0);
        dest.writeString(tvId);
        dest.writeString(albumId);
        dest.writeString(videoId);
        dest.writeString(videoName);
        dest.writeLong(startTime);
        dest.writeByte(isCached ? (byte) 1 : (byte) 0);
        dest.writeByte(isPaused ? (byte) 1 : (byte) 0);
        dest.writeInt(playSpeed);
        dest.writeString(playUrl);
        dest.writeString(referer);
        dest.writeByte(isLocked ? (byte) 1 : (byte) 0);
        dest.writeInt(retryCount);
        // playOrder and extraCode close the stream. Any new field appended after them must also be
        // appended at the end of the Parcel constructor.
        dest.writeParcelable(extras, flags);
        dest.writeInt(playOrder);
        dest.writeInt(extraCode);
    }
}
