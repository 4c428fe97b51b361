/*
 * Re-encodes bitmaps as JPEG. One method lowers the quality in steps of 10 until the encoded bytes
 * fit in about 100 KB, then decodes them into a new bitmap. The other writes a full-quality JPEG
 * to a path, deleting any existing file first. Both encode into an in-memory buffer before using
 * the bytes.
 */
package com.velreren.baselib.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velreren.baselib.support.IoUtils;
import com.velreren.baselib.utils.ExceptionUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 位图工具类
 *
 */
public class BitmapUtils {

    /**
     * 按质量压缩图片，直到不超过100KB（根据输出流压缩）
     *
     * @param bitmap
     *            原图
     * @return 生成的图
     */
    public static Bitmap compressToLimit(Bitmap bitmap) {
        Bitmap bm = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
// 循环判断如果压缩后图片大于100kb,则循环压缩
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        try {
            // Size is measured in whole kilobytes by integer division, so up to 103423 bytes still
            // passes; for example 103000 / 1024 = 100 ends the loop.
            while (baos.toByteArray().length / 1024 > 100) {
                // Compress appends to the stream, so the buffer must be emptied first or the
                // measured size would keep growing with each pass.
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10;
            }
            bm = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
        } catch (Exception e) {
            // On any failure the caller's bitmap is recycled and null is returned, so the input
            // must not be drawn or reused afterwards.
            bitmap.recycle();
            try {
                baos.close();
            } catch (IOException ee) {
                ExceptionUtils.logException(ee);
            }
        }
        return bm;
    }

    /**
     * 将Bitmap保存到文件
     *
     * @param filename
     *            路径
     * @param bmp
     *            图片对象
     */
    public static void saveBitmap(String filename, Bitmap bmp) {
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filename);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (IOException e) {
            ExceptionUtils.logException(e);
        } finally {
            if (null != fos) {
                IoUtils.closeQuietly(fos);
            }
        }
    }
}
