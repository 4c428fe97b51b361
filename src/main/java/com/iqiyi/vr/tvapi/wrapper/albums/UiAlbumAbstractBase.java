/*
 * Abstract root of every album holder here. toString prints the runtime class name and then qpId
 * with no space between them, for example UiAlbumAbstractLiveqpId=5 for qpId 5.
 */
package com.iqiyi.vr.tvapi.wrapper.albums;

public abstract class UiAlbumAbstractBase {
    public long qpId;
    protected String TAG = getClass().getSimpleName();

    public long getQpId() {
        return qpId;
    }

    public void setQpId(long qpId) {
        this.qpId = qpId;
    }

    @Override
    public String toString() {
        return TAG + "qpId=" + qpId;
    }
}
