/*
 * Turns numbered native callbacks into calls on an IMediaOperationHandler, and offers helpers that
 * box a float and build a Bitmap from raw pixel bytes.
 */
package com.norvabex.player.playerutils;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;

public class MediaOperationHandlerBridge {

    public MediaOperationHandlerBridge(IMediaOperationHandler callback) {
        this.callback = callback;
        Log.v("CLog", "MediaOperationHandlerBridge: " + this.callback);
    }

    /**
     *  The callback from the JNI C++ code
     * */
    public void OnNativeCallback(int func_id, Object param) {
        // Each id expects a matching param type: String for errors and completion, and Float for
        // progress, which is unboxed. Unknown ids are ignored.
        switch (func_id) {
        case MediaOperationHandlerID.OnError: {
            Log.v("CLog", "OnNativeCallback(), OnError");
            this.callback.OnError((String)param);
            break;
        }
        case MediaOperationHandlerID.OnProgress:
            this.callback.OnProgress((Float)param);
            break;
        case MediaOperationHandlerID.OnComplete:
            Log.v("CLog", "OnNativeCallback(), OnComplete: param=" + param);
            this.callback.OnComplete((String)param);
            break;
        default:
            break;
        }

    }

    protected static Object floatToObject(final float value) {
        return Float.valueOf(value);
    }

    /**
     * ARGB_8888 uses four bytes per pixel, so a 2x2 frame needs 16 bytes; a shorter array makes
     * copyPixelsFromBuffer throw.
     */
    protected static Object createBitmapFromByteArray(final int width, final int height, byte[] data)
    {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.copyPixelsFromBuffer(ByteBuffer.wrap(data));
        return frame;
    }

    private IMediaOperationHandler callback;
}
