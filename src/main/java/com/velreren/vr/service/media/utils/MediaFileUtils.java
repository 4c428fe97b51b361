/*
 * Media helpers: video thumbnails through ThumbnailUtils, durations through a
 * MediaMetadataRetriever the caller supplies, and PNG encoding of bitmaps. The two decode methods
 * first read only the image bounds, pick a power-of-two sample size with calculateSampleSize, then
 * decode the reduced image. Each method is stateless; durations fall back to 0 and encoding a
 * missing bitmap gives an empty array.
 */
package com.velreren.vr.service.media.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;

public class MediaFileUtils {

    /**
     * 获取指定视频的缩略图
     *
     * @param videoPath 视频的路径
     * @param width     指定输出视频缩略图的宽度
     * @param height    指定输出视频缩略图的高度度
     * @param kind      参照MediaStore.Images.Thumbnails类中的常量MINI_KIND和MICRO_KIND。
     * @return 指定大小的视频缩略图
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        // 获取视频的缩略图
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // OPTIONS_RECYCLE_INPUT recycles the full-size frame after scaling, so only the returned
        // bitmap stays usable.
        Bitmap extractThumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return extractThumbnail;
    }

    public static Bitmap getVideoThumbnail(String videoPath, int kind) {
        // 获取视频的缩略图
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        return bitmap;
    }


    /**
     * The caller supplies the retriever so one instance can serve a whole scan; each call points
     * it at the new path.
     */
    public static long getDuration(String path, MediaMetadataRetriever mmr) {
        long duration = 0;
        if (null == mmr || path == null) {
            Log.e("LocalVideo", "getDuration , path is null or mmr is null  = " + path);
            return duration;
        }
        try {
            mmr.setDataSource(path);
            // METADATA_KEY_DURATION is a millisecond count stored as text; a missing value makes
            // parseLong throw, which is caught, so the result stays 0.
            duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            Log.e("LocalVideo", "getDuration , fail = " + e.getMessage());
        }
        return duration;
    }


    /**
     * Bitmap 转换成 字节流
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        byte[] bytes;
        if (bitmap == null || bitmap.isRecycled()) {
            Log.i("android bitmap2Bytes ", "bitmap is null!!!");
            // A null or recycled bitmap gives an empty array rather than null, so callers can
            // check the length.
            bytes = new byte[0];
            return bytes;
        }
        long start = System.currentTimeMillis();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bytes = baos.toByteArray();
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i("android bitmap2Bytes ", "" + bytes.length);
        return bytes;
    }

    /**
     * 计算采样比
     *
     * @param reqWidth  控件宽
     * @param reqHeight 控件高
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // This only downsamples: an image already within both limits keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles while both halved dimensions still reach the target. For 4000x3000 into
            // 1000x750 the halves are 2000x1500; sizes 1 and 2 pass and double it, and at 4 the
            // height gives 375, below 750, so 4 is returned and the image decodes at 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * 利用FileDescriptor获取图片
     *
     * @param reqWidth  控件宽
     * @param reqHeight 控件高
     */
    public static Bitmap decodeSampledBitmapFromFileDescriptor(FileDescriptor fd, int reqWidth, int reqHeight) {

        // 获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass fills outWidth and outHeight and returns null
        // without allocating pixels.
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);

        // 缩放到适合控件大小
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

        // 加载
        options.inJustDecodeBounds = false;
        // The second pass reads the same descriptor again, now with the computed sample size.
        bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);

        return bitmap;
    }

    /**
     * 生成适合控件大小的bitmap
     *
     * @param reqWidth  控件宽
     * @param reqHeight 控件高
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

        // 获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This is the same bounds-only pass as above, reading the resource just for its
        // dimensions.
        BitmapFactory.decodeResource(res, resId, options);

        // 计算缩放至控件大小比例
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

        // 生成
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
