/*
 * Receives the frame notices that SurfaceTextureWrapper posts to its handler thread.
 */
package com.velreren.vr.service.player;

public interface SurfaceTextureWrapperCallback {
    public void onFrameAvailable();
    public boolean isEnabled();
}
