/*
 * Callbacks a media operation delivers: an error message, a float progress value and completion
 * info.
 */
package com.norvabex.player.playerutils;

public interface IMediaOperationHandler {
    /**
     * The error message callback interface.
     * */
    public void OnError(String error_msg);

    public void OnProgress(float progress);

    public void OnComplete(String complete_info);
}
