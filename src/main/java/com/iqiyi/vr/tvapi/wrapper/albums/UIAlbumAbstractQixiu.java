/*
 * Plain data holder built on UiAlbumAbstractBase, with public fields for one entry's user, images,
 * category, stream, room and live-status values. It has no methods, so callers read and write the
 * fields directly.
 */
package com.iqiyi.vr.tvapi.wrapper.albums;

public class UIAlbumAbstractQixiu extends UiAlbumAbstractBase{

    public long qxUserId;
    public String qxNickName;
    public String qxImageWideBig;
    public String qxImageSquareSmall;
    public String qxImageSquareBig;
    public String qxUserIcon;
    public String qxCategoryName;
    public String qxFlv;
    public String qxRecImage11;
    public String qxRecImage34;
    public String qxLiveImage11;
    public String qxLiveImage34;
    public int qxTotalNum;
    public int qxIsVrAnchor;
    public int isQixiuAb;
    public int qxLive_platform;
    public int qxLivePlatform;
    public int qxRoomId;

    public int qxIsLive;
    public int qxIsFullLive;
}
