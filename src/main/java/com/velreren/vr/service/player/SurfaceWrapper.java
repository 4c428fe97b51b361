/*
 * Subclass of Surface that forwards each canvas lock and unlock call to Surface after passing a
 * message to printLog, and supplies a Parcelable creator so that parceled surfaces come back as
 * this type.
 */
package com.velreren.vr.service.player;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;

public class SurfaceWrapper extends Surface {
    public SurfaceWrapper(SurfaceTexture surfaceTexture) {
        super(surfaceTexture);
        printLog("SurfaceWrapper.SurfaceWrapper");
    }

    /**
     * Builds on a placeholder SurfaceTexture with texture name 0, then fills the surface's state
     * from the parcel.
     */
    public SurfaceWrapper(Parcel in) {
        super(new SurfaceTexture(0));
        readFromParcel(in);
    }

    @Override
    public Canvas lockCanvas(Rect inOutDirty) {
        // a null rect means the whole surface
        printLog("SurfaceWrapper.lockCanvas : " + (inOutDirty == null ? "null" : inOutDirty.top + ", " + inOutDirty.bottom + ", " + inOutDirty.left + ", " + inOutDirty.right));
        return super.lockCanvas(inOutDirty);
    }

    @Override
    public Canvas lockHardwareCanvas() {
        printLog("SurfaceWrapper.lockHardwareCanvas");
        return super.lockHardwareCanvas();
    }

    @Override
    public void unlockCanvas(Canvas canvas) {
        printLog("SurfaceWrapper.unlockCanvas");
        super.unlockCanvas(canvas);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        printLog("SurfaceWrapper.unlockCanvasAndPost");
        super.unlockCanvasAndPost(canvas);
    }

    /**
     * Empty, so every log message in this class is dropped.
     */
    private void printLog(String msg) {
    }

    /**
     * Parcel reading goes through the parcel constructor above.
     */
    public static final Parcelable.Creator<SurfaceWrapper> CREATOR = new Parcelable.Creator<SurfaceWrapper>() {
        public SurfaceWrapper createFromParcel(Parcel in) {
            return new SurfaceWrapper(in);
        }

        public SurfaceWrapper[] newArray(int size) {
            return new SurfaceWrapper[size];
        }
    };

}
