/*
 * Decodes images from a file path or a byte array into bitmaps and parks each one in a map under
 * an increasing numeric key, held by soft reference so memory pressure can reclaim it. The decode
 * methods return "key,width,height"; the caller later passes that key with an existing texture id
 * to updateTextureWithImage, which takes the bitmap out of the map, writes it into the texture and
 * recycles it. createTextureWithImagePath instead builds a new texture straight from a file and
 * reports its id through the callback. Every GL call must run on the thread that owns the GL
 * context, and a miss counter tracks bitmaps that were gone by upload time.
 */
package com.velreren.vr.service.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageDecodeService {
    /**
     * Id of the most recent texture made by createTexture; 0 until one has been created.
     */
    public static int textureId = 0;
    private static final String TAG = "ImageDecodeService";
    private static ImageDecodeService self = null;
    private ImageDecodeServiceCallback mCallback;
    /**
     * Keys are decimal strings from decodeId and values are SoftReference<Bitmap>; every access is
     * guarded by synchronized(this). An entry leaves the map only when updateTextureWithImage
     * fetches a live bitmap, so entries whose bitmap was collected stay behind.
     */
    private Map decodeBitmap;
    /**
     * Next key to hand out; it advances only on a successful decode, so it also counts successful
     * decodes.
     */
    private AtomicInteger decodeId;
    private static final int WITHPATH = 0;
    private static final int WITHARRAY = 1;
    /**
     * Number of updateTextureWithImage lookups that found no entry or a collected bitmap.
     */
    private int bitmapGetNullNo;

    public static ImageDecodeService getInstance() {
        if (self == null) {
            self = new ImageDecodeService();
        }
        return self;
    }

    private ImageDecodeService() {
        synchronized (this) {
            if (decodeBitmap == null) {
                decodeBitmap = new HashMap();
            }
        }
        decodeId = new AtomicInteger(0);
        bitmapGetNullNo = 0;
    }

    public void setCallback(ImageDecodeServiceCallback callback) {
        mCallback = callback;
        Log.v(TAG, "setCallback");
    }

    public String decodeImageByPath(final String path) {
        Log.i(TAG, "vr.qy: decodeImageInTexture: path=" + path);

        return decodeImageWithType(path, null, WITHPATH);
    }

    public String decodeImageByArray(byte[] imageByteArray) {
        Log.i(TAG, "vr.qy: decodeImageInTexture: imageByteArray=" + imageByteArray);
        // In array mode the path argument is ignored, so an empty string is passed.
        return decodeImageWithType("", imageByteArray, WITHARRAY);
    }

    public SoftReference<Bitmap> byteToBitmap(byte[] imageByteArray, BitmapFactory.Options options) {
        Log.i(TAG, "vr.qy: byteToBitmap: imageByteArray=" + imageByteArray);
        // converting byte[] into SoftReference<Bitmap>
        InputStream inputStream = new ByteArrayInputStream(imageByteArray);

        // decodeStream returns null for data it cannot decode, so the reference may hold null;
        // decodeImageWithType checks softRef.get() before storing.
        SoftReference<Bitmap> softRef = new SoftReference(BitmapFactory.decodeStream(inputStream, null, options));

        // closing input stream
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return softRef;
    }

    /**
     * Returns a vertically mirrored copy of the top-left width by height region, with filtering
     * enabled.
     */
    private Bitmap convertBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.setScale(1, -1);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private String decodeImageWithType(String path, byte[] imageByteArray, int type) {
        Log.i(TAG, "vr.qy: decodeImageWithType: path=" + path + ",imageByteArray=" + imageByteArray + ",type=" + type);
        String decodeString = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the stored pixel size, so outWidth and outHeight match the bitmap
        // uploaded later; inMutable asks for a mutable bitmap.
        options.inScaled = false;
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        SoftReference<Bitmap> softRef = null;
        if (type == WITHPATH) {
            try {
                softRef = new SoftReference<Bitmap>(BitmapFactory.decodeFile(path, options));
            } catch (Exception error) {
                Log.e(TAG, "vr.qy: BitmapFactory.decodeFile error:" + error);
                return "";
            }
        } else if (type == WITHARRAY) {
            try {
                softRef = byteToBitmap(imageByteArray, options);
            } catch (Exception error) {
                Log.e(TAG, "vr.qy: BitmapFactory.decodeFile error:" + error);
                return "";
            }
        }
        Log.i(TAG, "vr.qy: BitmapFactory.decodeFile end");
        // An undecodable input leaves decodeString null, so callers get null for bad image data
        // and "" when decoding or storing throws.
        if (softRef != null && softRef.get() != null) {
            // Every tenth successful decode logs the miss ratio as a fraction; for example,
            // decodeId 20 with bitmapGetNullNo 3 logs 0.15.
            if (decodeId.intValue() != 0 && decodeId.intValue() % 10 == 0) {
                float percent = bitmapGetNullNo / decodeId.floatValue();
                Log.d(TAG, "vr.qy: decodeBitmap percent of bitmapIsNull is % = " + percent + ",decodeId=" + decodeId + ",bitmapGetNullNo=" + bitmapGetNullNo);
            }
            // getAndIncrement returns the current value before advancing, so the first key is "0"
            // and keys never repeat.
            String decodeKey = String.valueOf(decodeId.getAndIncrement());
            Log.i(TAG, "vr.qy: decodeBitmap map end decodeKey=" + decodeKey);
            try {
                synchronized (this) {
                    decodeBitmap.put(decodeKey, softRef);
                }
            } catch (Exception error) {
                Log.e(TAG, "vr.qy: decodeBitmap error:" + error);
                return "";
            }
            // For example, a 1024 by 512 image stored as the first entry yields "0,1024,512".
            decodeString = decodeKey + "," + options.outWidth + "," + options.outHeight;
            Log.i(TAG, "vr.qy: decodeImageWithType decodeString=" + decodeString);
        }
        return decodeString;
    }

    /**
     * Returns -1 when id is 0 or the bitmap is missing or collected; otherwise it returns
     * glGetError after the upload, where 0 means no error. texSubImage2D writes into existing
     * level-0 storage at offset 0,0, so the texture must already be at least as large as the
     * bitmap.
     */
    public int updateTextureWithImage(String decodeKey, int id) {
        Log.i(TAG, "vr.qy: updateTextureWithImage: decodeKey=" + decodeKey + ",id=" + id);
        int ret = -1;
        int errorCode = 0;
        if (id != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inJustDecodeBounds = false;

            Bitmap source = null;
            try {
                SoftReference<Bitmap> softRef = null;
                synchronized (this) {
                    if (decodeBitmap == null) {
                        Log.e(TAG, "vr.qy: decodeBitmap null");
                        return -1;
                    }
                    softRef = (SoftReference<Bitmap>) decodeBitmap.get(decodeKey);
                    if (softRef == null) {
                        Log.e(TAG, "vr.qy: decodeBitmap softRef null");
                        // Both miss branches count toward the ratio logged in decodeImageWithType.
                        bitmapGetNullNo++;
                        return -1;
                    }
                    source = softRef.get();
                    if (source == null) {
                        Log.e(TAG, "vr.qy: decodeBitmap bitmap null");
                        bitmapGetNullNo++;
                        return -1;
                    }
                    if (source != null) {
                        // Removing the entry once it is fetched lets each key upload only once; a
                        // second call with the same key returns -1 and counts as a miss.
                        decodeBitmap.remove(decodeKey);
                    }
                }
            } catch (Exception error) {
                Log.e(TAG, "vr.qy: bitmap get from map error:" + error);
            }
            Log.i(TAG, "vr.qy: get bitmap end");
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
            // Nearest filtering is used for both minification and magnification, so there is no
            // smoothing and no mipmaps are needed.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, source);

            // glGetError returns the oldest error flag set since the last check, which can come
            // from GL work done before this method.
            errorCode = GLES20.glGetError();
            ret = errorCode;
            if (source != null) {
                Log.i(TAG, "vr.qy: error :" + errorCode + ",bitmap.width:" + source.getWidth() + ",bitmap.height:" + source.getHeight() + ",bitmap.isRecycled:" + source.isRecycled());
            }
            // The bitmap is no longer in the map, so recycling frees its pixel memory here.
            if (source != null && !source.isRecycled()) {
                source.recycle();
            }
        }
        return ret;
    }

    /**
     * The callback receives the texture id on the calling thread; createTexture makes GL calls
     * there, so, as for updateTextureWithImage, it must be the thread owning the GL context.
     */
    public void createTextureWithImagePath(final String path) {
        Log.v(TAG, "createTextureWithImagePath: " + path);

        // If createTexture throws because no texture name was generated, the exception reaches the
        // caller and the callback is not invoked.
        new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "vr.qy: run start");
                int textureId = createTexture(path);
                if (mCallback != null) {
                    mCallback.onDecodeFinish(textureId);
                }
                Log.d(TAG, "vr.qy: run end");
            }
        }.run();
    }

    /**
     * Generates one texture name, decodes the file, and defines level 0 with texImage2D. The
     * bitmap is recycled and the id is stored in the static textureId. A zero name, such as when
     * no GL context is current, raises RuntimeException after the decode is skipped.
     */
    private int createTexture(final String path) {
        Log.d(TAG, "vr.qy: createTextureWithImagePath: " + path);
        int[] id_array = new int[1];
        GLES20.glGenTextures(1, id_array, 0);

        Log.d(TAG, "vr.qy: glGenTextures end");
        if (id_array[0] != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            Bitmap source = BitmapFactory.decodeFile(path, options);
            Log.d(TAG, "vr.qy: BitmapFactory.decodeFile end");

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id_array[0]);
            Log.d(TAG, "vr.qy: glBindTexture end");

            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            Log.d(TAG, "vr.qy: glTexParameteri end");

            // texImage2D allocates storage sized to the bitmap, which a later texSubImage2D into
            // this id can overwrite with a bitmap no larger.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, source, 0);
            Log.d(TAG, "vr.qy: texImage2D end");
            Log.d(TAG, "vr.qy: error :" + GLES20.glGetError() + ",bitmap.width:" + source.getWidth() + ",bitmap.height:" + source.getHeight());
            source.recycle();
        }

        if (id_array[0] == 0) {
            throw new RuntimeException("Error loading texture.");
        }
        textureId = id_array[0];
        return textureId;
    }
}
