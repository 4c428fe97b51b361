/*
 * Reads the pixel size of an image named by a content or file Uri without decoding its pixels, and
 * records a file path and a rotation for it. The constructor works in a fixed order: it resolves
 * the path by scheme, then reads the bounds through the ContentResolver, then sets the rotation
 * from the path. The getters only return what the constructor stored, and the rotation is 0 in
 * every case the shown code reaches.
 */
package com.baidu.duersdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UriImage {
    private final static String TAG = UriImage.class.getSimpleName();
    private final static boolean DEBUG = false;
    private String mPath;
    private Uri mUri;
    private Context mContext;

    private int mWidth;
    private int mHeight;
    private int mOrientatoin;

    public UriImage(Context context, Uri uri) {
        if (context == null || uri == null) {
            throw new IllegalArgumentException();
        }
        mContext = context;
        mUri = uri;
        String scheme = mUri.getScheme();
        // Content Uris take their path from the provider's DATA column and file Uris use the Uri's
        // own path. Any other scheme leaves mPath null, but the bounds are still read from the
        // Uri.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            initFromContentUri(mContext, mUri);
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            initFromFile(mContext, mUri);
        }
        decodeBoundsInfo();//初始化Bitmap的宽高信息
        decodeImageDegree(mPath);//初始化Bitmap的旋转角度
    }

    private void decodeImageDegree(final String path) {
        if (path == null) {
            mOrientatoin = 0;
            return;
        }

        mOrientatoin = 0;

    }

    /**
     * With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and allocates no
     * bitmap. If the stream cannot be opened, both sizes stay 0.
     */
    private void decodeBoundsInfo() {
        InputStream input = null;
        try {
            input = mContext.getContentResolver().openInputStream(mUri);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, opt);
            mWidth = opt.outWidth;
            mHeight = opt.outHeight;
        } catch (FileNotFoundException e) {
            return;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initFromFile(final Context context, final Uri uri) {
        mPath = uri.getPath();
    }

    private void initFromContentUri(final Context context, final Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            mPath = null;
            return;
        }

        try {
            // Only a query with exactly one row yields a path. A missing DATA column makes
            // getColumnIndexOrThrow throw, which the catch below turns into a null path.
            if (cursor.getCount() != 1 || !cursor.moveToFirst()) {
                mPath = null;
                return;
            }
            mPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        } catch (IllegalArgumentException e) {
            mPath = null;
        } finally {
            cursor.close();
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getOrientation() {
        return mOrientatoin;
    }

    public Uri getUri() {
        return mUri;
    }
}
