/*
 * Method-free public-field holder built on UiAlbumAbstractBase alone. It shares only qpId with
 * UiAlbumAbstractNormal, even where field names such as pic, name and chnId match.
 */
package com.iqiyi.vr.tvapi.wrapper.albums;

public class UiAlbumAbstractMenu extends UiAlbumAbstractBase {

    public int albumSourceType;
    public String pic;
    public int videoType;
    public String vid;
    public String score;
    public int order;
    public String name;
    public String latesttime;
    public int tvsets;
    public int type;
    public int episodesNum;
    public int chnId;
    public String payMark;
    public int is3D;
    public int panoType;
    public int epProbation;
    public long len;

}
