package com.velreren.vr.service.player;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.velreren.vr.device.LooperHandler;
import com.velreren.vr.device.Logger;

/**
 * SurfaceTexture that logs GL attach and detach and forwards each frame-available event to a
 * SurfaceTextureWrapperCallback on its own handler thread.
 */
public class SurfaceTextureWrapper extends SurfaceTexture {
    private static final String TAG = "SurfaceTextureWrapper";

    private SurfaceTextureWrapperCallback surfaceTextureWrapperCallback = null;
    private float[] transformMatrix = null;
    /**
     * Each instance starts its own thread, which is stopped in release().
     */
    private HandlerThread handlerThread = new HandlerThread("SurfaceTextureMsg");
    private Handler handler;

    /**
     * Construct a new SurfaceTexture to stream images to a given OpenGL texture.
     *
     * @param texName the OpenGL texture object name (e.g. generated via glGenTextures)
     */
    public SurfaceTextureWrapper(int texName) {
        super(texName);
        printLog("SurfaceTextureWrapper.SurfaceTextureWrapper : " + texName);
        handlerThread.start();
        handler = new LooperHandler(handlerThread.getLooper());
        // Installs an empty listener so the wrapper, and with it the callback dispatch, is always
        // in place even if no caller listener is set.
        setOnFrameAvailableListener(new OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {

            }
        });
    }

    /**
     * @param singleBufferMode
     *         <p>When {@code true}, the SurfaceTexture is set to "single buffer mode".
     *         In single buffer mode, there may be only one buffer in the "current" and "front"
     *         roles.  If the buffer is queued by the producer, it is immediately made the
     *         current buffer, and becomes front buffer when the consumer latches a new buffer.
     *         If the producer is still holding the buffer when the consumer replaces it, this
     *         is considered an "unsuccessful attempt" on the part of the producer.  When such
     *         an attempt happens, the consumer latches the buffer anyway, and the producer
     *         is able to dequeue and immediately overwrite the latched buffer.  The application
     *         continues to submit frames, but nothing is displayed.
     *         <p>
     *         <p>
     *         <p>When {@code false}, the SurfaceTexture is set to "multi-buffer mode".  In multi-
     *         buffer mode, you can queue multiple buffers from a single thread, but the buffer
     *         will never unexpectedly overwrite the "current" buffer.  Queued buffers
     *         are displayed in the same order in which they are queued.</p>
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SurfaceTextureWrapper(int texName, boolean singleBufferMode) {
        super(texName, singleBufferMode);
        printLog("SurfaceTextureWrapper.SurfaceTextureWrapper : " + texName + ", " + singleBufferMode);
        handlerThread.start();
        // Unlike the other constructor, this one installs no default listener, so the callback
        // fires only after setOnFrameAvailableListener is called.
        handler = new LooperHandler(handlerThread.getLooper());
    }

    public void attachToGLContext(int texName) {
        printLog("SurfaceTextureWrapper.attachToGLContext");
        super.attachToGLContext(texName);
    }

    public void detachFromGLContext() {
        printLog("SurfaceTextureWrapper.detachFromGLContext");
        super.detachFromGLContext();
    }

    public long getTimestamp() {
        return super.getTimestamp();
    }

    public void updateTexImage() {
        super.updateTexImage();
    }

    @Override
    public void release() {
        super.release();
        handlerThread.quit();
    }


    public void setOnFrameAvailableListener(OnFrameAvailableListener listener, Handler handler) {
        printLog("SurfaceTextureWrapper.setOnFrameAvailableListener(,)");
        // The caller's listener is wrapped so the callback is still posted. A null listener is
        // accepted.
        super.setOnFrameAvailableListener(new OnFrameAvailableListenerWrapper(listener), handler);
    }

    public void setOnFrameAvailableListener(OnFrameAvailableListener listener) {
        printLog("SurfaceTextureWrapper.setOnFrameAvailableListener()");
        super.setOnFrameAvailableListener(new OnFrameAvailableListenerWrapper(listener));
    }

    public void setSurfaceTextureWrapperCallback(SurfaceTextureWrapperCallback callback) {
        surfaceTextureWrapperCallback = callback;
    }

    public float[] getTransformMatrixArray() {
        // The 16-float array is reused on every call, so callers get the same array, overwritten
        // each time.
        if (transformMatrix == null) {
            transformMatrix = new float[16];
        }
        getTransformMatrix(transformMatrix);
        return transformMatrix;
    }

    private class OnFrameAvailableListenerWrapper implements OnFrameAvailableListener {
        OnFrameAvailableListener listener = null;

        OnFrameAvailableListenerWrapper(OnFrameAvailableListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
            if (listener != null) {
                // The caller's listener runs synchronously on the delivering thread, before the
                // callback is posted.
                listener.onFrameAvailable(surfaceTexture);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the runnable runs, so a callback cleared in the meantime is not
                    // called.
                    if (surfaceTextureWrapperCallback != null) {
                        surfaceTextureWrapperCallback.onFrameAvailable();
                    }
                }
            });
        }
    }

    private void printLog(String msg) {
        Logger.log(TAG, msg);
    }
}
