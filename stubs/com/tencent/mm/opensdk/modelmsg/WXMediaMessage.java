// Stand-in for the messaging app's open SDK media message (not served).
package com.tencent.mm.opensdk.modelmsg;

public final class WXMediaMessage {

    /**
     * Declares no methods here, unlike the open SDK interface.
     */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
    public String messageExt;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
