/*
 * Normal album holder plus three public room fields, with no accessors.
 */
package com.iqiyi.vr.tvapi.wrapper.albums;

public class UiAlbumAbstractLive extends UiAlbumAbstractNormal{
    public long roomId;
    public int roomShouldDisplay;
    public int roomIsEnable;

}
