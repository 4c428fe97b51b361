/*
 * Receives texture ids from ImageDecodeService through onDecodeFinish after
 * createTextureWithImagePath.
 */
package com.velreren.vr.service.decode;

public interface ImageDecodeServiceCallback {

    public void onDecodeFinish(int id);

    public void onBitmapByteArray(String decodeKey, int id, int width, int height);
}
