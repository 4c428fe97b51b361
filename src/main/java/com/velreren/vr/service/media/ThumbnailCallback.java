/*
 * Receives a Base64 thumbnail string together with a numeric status code.
 */
package com.velreren.vr.service.media;

public interface ThumbnailCallback {
    public void onThumbnailCallback(String data, int status);
}
