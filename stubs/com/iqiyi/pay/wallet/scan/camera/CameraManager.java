// Stand-in for the card-scan camera driver (a device): no camera can be opened, so scanning reports the camera as unavailable.
package com.iqiyi.pay.wallet.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {

    private final Point screenResolution;
    private final Point cameraResolution;
    private final Rect framingRect;

    public CameraManager(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        cameraResolution = new Point(screenResolution);
        int width = screenResolution.x * 7 / 8;
        int height = width * 54 / 86;
        int left = (screenResolution.x - width) / 2;
        int top = (screenResolution.y - height) / 2;
        framingRect = new Rect(left, top, left + width, top + height);
    }

    /**
     * Always throws, so callers take their no-camera path; the real driver opens the device camera
     * here.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        throw new IOException("no camera");
    }

    public boolean isOpen() {
        return false;
    }

    public void closeDriver() {
    }

    public boolean isBusy() {
        return false;
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void requestPreviewFrame(Handler handler, int message) {
    }

    public void setDesiredPreviewSize(int width, int height) {
        cameraResolution.set(width, height);
    }

    public void setZoom(boolean zoomIn) {
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public Rect getFramingRect() {
        return framingRect;
    }
}
