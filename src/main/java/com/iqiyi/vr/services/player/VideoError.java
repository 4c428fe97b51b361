package com.iqiyi.vr.services.player;

/**
 * An error the player reported, as its message carries it.
 */
public class VideoError implements VideoPlayer.IVideoError {
    public String errorCode;
    public String errorMsg;

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMsg;
    }
}
