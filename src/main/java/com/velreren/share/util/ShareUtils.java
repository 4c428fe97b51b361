package com.velreren.share.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.velreren.share.debug.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 工具类
 */
public class ShareUtils {
    private static final String PACKAGE_QQ_MOBILE = "com.tencent.mobileqq";
    private static final String VERSION_QQ = "4.1";

    public static boolean isQqInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(PACKAGE_QQ_MOBILE, 0);
            // Installed but older than 4.1 counts as not installed; a null versionName compares as
            // older.
            return compareVersion(pi.versionName, VERSION_QQ) >= 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static int compareVersion(String version1, String version2) {
        if (version1 == null && version2 == null) {
            return 0;
        }
        if (version1 != null && version2 == null) {
            return 1;
        }
        if (version1 == null && version2 != null) {
            return -1;
        }

        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");

        try {
            // Only the shared prefix is compared numerically; for example 4.1 vs 4.1.2 ties here
            // and the longer one wins below.
            for (int index = 0; (index < version1Array.length) && (index < version2Array.length); index++) {
                int v1 = Integer.parseInt(version1Array[index]);
                int v2 = Integer.parseInt(version2Array[index]);
                if (v1 < v2) {
                    return -1;
                } else if (v1 > v2) {
                    return 1;
                }
            }
            if (version1Array.length > version2Array.length) {
                return 1;
            } else if (version1Array.length < version2Array.length) {
                return -1;
            } else {
                return 0;
            }
        } catch (NumberFormatException e) {
            // Any non-numeric segment falls back to plain string order, so "4.10a" vs "4.9"
            // compares lexically.
            return version1.compareTo(version2);
        }
    }

    public static boolean isWeiboInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageinfo = pm.getPackageInfo("com.sina.weibo", PackageManager.GET_SIGNATURES);
            // Only presence matters; the requested signatures are never read.
            if (packageinfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // empty
        }
        return false;
    }

    public static Bitmap decodeSampledBitmap(String pathName, float width, float height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image dimensions into outWidth and outHeight, so the
        // sample size can be chosen before allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             float multWidth, float multHeight) {
        // Raw height and width of image
        final float height = options.outHeight;
        final float width = options.outWidth;
        int inSampleSize = 1;

        if (height > multHeight || width > multWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round(height / multHeight);
            final int widthRatio = Math.round(width / multWidth);

            // Takes the smaller rounded ratio, so the result is never smaller than the requested
            // size on both axes; for example 4000x3000 into 1000x1000 gives ratios 4 and 3, so 3.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 通过按比例缩小图片，来实现压缩到指定大小.
     *
     * @param context      the context
     * @param resId        the res id
     * @param bitmap       the bitmap
     * @param nDesLen      the n des len
     * @param bRecycle     the b recycle
     * @return the byte[]
     */
    public static byte[] compressBitmapUnderSize(Context context, int resId, Bitmap bitmap, double nDesLen,
                                                 boolean bRecycle) {
        // Size is measured in whole KB by integer division, so 1023 bytes counts as 0.
        byte[] pngBytes = bitmapToPngBytes(context, resId, bitmap, false);
        long nCurLen = pngBytes.length / 1024;
        if (nCurLen < nDesLen) {
            if (bRecycle) {
                // The original is recycled only on this early return; on the scaling path it is
                // handled by the final bitmapToPngBytes call.
                bitmap.recycle();
            }
            return pngBytes;
        }

        // Each side is divided by the rounded-up size ratio; for example 300 KB with a 32 KB
        // target gives 10, so a 1000x800 bitmap becomes 100x80. PNG size does not scale exactly
        // with this factor, so the result may still exceed the target.
        double fMulti = Math.ceil((double) nCurLen / nDesLen);
        double fW = bitmap.getWidth() / fMulti;
        double fH = bitmap.getHeight() / fMulti;
        Bitmap scaledBitmap = scaleBitmap(bitmap, fW, fH);
        return bitmapToPngBytes(context, resId, scaledBitmap, bRecycle);
    }

    /**
     * 对bitmap进行缩放并压缩
     *
     * @param bitmap       the bitmap
     * @param desWidth     the des width
     * @param desHeight    the des height
     * @param desSize      压缩到的大小，单位：KB
     * @return the byte[]
     */
    public static byte[] scaleAndCompressBitmap(Bitmap bitmap, double desWidth, double desHeight, double desSize) {
        Bitmap scaledBitmap = scaleBitmap(bitmap, desWidth, desHeight);
        return compressToQuality(scaledBitmap, desSize);
    }

    /**
     * 根据文件路径将图片加载进内存，并根据参数对图片尺寸进行缩放
     *
     * @param filePath     the file path
     * @param desWidth     the des width
     * @param desHeight    the des height
     * @param desSize      压缩到的大小，单位：KB
     * @return the byte[]
     */
    public static byte[] decodeAndCompressFile(String filePath, float desWidth, float desHeight, double desSize) {
        Bitmap bitmap = decodeSampledBitmap(filePath, desWidth, desHeight);
        return compressToQuality(bitmap, desSize);
    }

    /**
     * The quality parameter is a target size in KB; JPEG quality steps down 90, 80, 70 and so on
     * until the output is below it.
     */
    private static byte[] compressToQuality(Bitmap bitmap, double quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        int options = 90;
        // The target is truncated to whole KB. If it is not reached, the loop stops after
        // quality 0.
        while (bos.toByteArray().length / 1024 >= (int) quality && options >= 0) {
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);
            options -= 10;
        }
        return bos.toByteArray();
    }

    /**
     * Drawable 转换成Bitmap
     *
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable must be a BitmapDrawable; any other type throws ClassCastException.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * bitmap 转换成PNG byte.
     *
     * @param context      the context
     * @param resId        the res id
     * @param bitmap       the bitmap
     * @param bRecycle     the b recycle
     * @return the byte[]
     */
    public static byte[] bitmapToPngBytes(Context context, int resId, Bitmap bitmap, boolean bRecycle) {
        if (bitmap == null) {
            return null;
        }

        Bitmap temp = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } catch (Exception e) {
            // If compress throws, the bitmap decoded from resId is used only to be recycled. The
            // returned bytes are whatever was written before the failure, possibly empty.
            temp = BitmapFactory.decodeResource(context.getResources(), resId);
            bitmap = temp;
        }

        if (bRecycle) {
            bitmap.recycle();
        }
        byte[] tempBytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempBytes;
    }

    /**
     * 对图片按照指定的width和height进行缩放
     *
     * @param orgBitmap the org bitmap
     * @param newWidth  the new width
     * @param newHeight the new height
     * @return the bitmap
     */
    public static Bitmap scaleBitmap(Bitmap orgBitmap, double newWidth, double newHeight) {
        if (orgBitmap == null) {
            return null;
        }

        int width = orgBitmap.getWidth();
        int height = orgBitmap.getHeight();

        // Scale factors are target over current size per axis, so the aspect ratio is not
        // preserved unless the caller keeps it.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, width, height, matrix, true);

        return resizedBitmap;
    }

    /**
     * 检验文件路径是否合法.
     *
     * @param imagePath the image path
     * @return true, if is file exists
     */
    public static boolean isFileExists(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            DebugLog.log("ShareUtils--->", "filepath is empty");
            return false;
        }

        File file = new File(imagePath);
        if (!file.exists()) {
            DebugLog.log("ShareUtils--->", "file is not exists");
            return false;
        }

        return true;
    }

    public static String appendUrlParam(String url, String param) {
        // Only strings starting with "http" are changed; empty or other schemes are returned as
        // given.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            if (url.contains("#")) {
                // Splits at the last '#', so the parameter is inserted before the fragment and the
                // fragment is kept unchanged.
                int index = url.lastIndexOf('#');
                String substrBeforeJinghao = url.substring(0, index);
                String substrAfterJinghao = url.substring(index);
                return appendQuery(substrBeforeJinghao, param) + substrAfterJinghao;
            }
            return appendQuery(url, param);
        }

        return url;
    }

    private static String appendQuery(String url, String param) {
        if (url.contains("?")) {
            // Avoids a doubled separator when the query already ends in '?' or '&'.
            if (!url.endsWith("?") && !url.endsWith("&")) {
                return url + "&" + param;
            }

            return url + param;
        } else {
            return url + "?" + param;
        }
    }
    /**
     * 检验链接是否符合格式
     *
     * @param url the url
     * @return true, if is empty or http url
     */
    public static boolean isEmptyOrHttpUrl(String url){
        // Any string whose trimmed form starts with "http" passes, so the check is only a prefix
        // test.
        if (TextUtils.isEmpty(url) || url.trim().startsWith("http")) {
            return true;
        }
        return false;
    }

    /**
     * 检验链接是否符合格式
     *
     * @param url the url
     * @return true, if is url
     */
    public static boolean isHttpUrl(String url){
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.trim().startsWith("http");
    }

    /**
     * 检验分享所需链接是否合法.
     *
     * @param url the url
     * @param bitmapUrl the bitmap url
     * @return true, if is valid share url
     */
    public static boolean isValidShareUrl(String url,String bitmapUrl){
        if(!isHttpUrl(url)){
            DebugLog.log("ShareUtils--->", "url is empty or url is not a network address");
            return false;
        }
        // An empty bitmapUrl is allowed; a non-empty one must start with "http".
        if(!isEmptyOrHttpUrl(bitmapUrl)){
            DebugLog.log("ShareUtils--->", "bitmapUrl is not avaliable, must be a network address");
            return false;
        }
        return true;
    }
}
