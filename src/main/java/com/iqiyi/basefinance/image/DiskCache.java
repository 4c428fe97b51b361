/*
 * Stores decoded images as files under the app's cache directory, one subfolder per cache type,
 * named by the MD5 hex of the url. Each save writes a ".w" file first and renames it to ".r", and
 * loads and contains checks look only at ".r" files. The approximate byte total in diskUsage is
 * shared between save and a background trimming thread, which deletes the oldest third of files
 * once a type's size limit is passed. Loads decode either a downsampled or full bitmap, optionally
 * turned into a circle, or a GIF through the GIF decoder.
 */
package com.iqiyi.basefinance.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iqiyi.basefinance.log.ErrorLogger;
import com.iqiyi.basefinance.image.AbstractImageLoader.ImageFormat;
import com.iqiyi.basefinance.image.gif.GifImage;
import com.iqiyi.basefinance.image.gif.decoder.GifDecoderBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DiskCache {

    private static final String defaultDirName = "image_cache" + File.separator + "default";
    private static final String adDirName = "image_cache" + File.separator + "ad";

    /**
     * Type 0 maps to the default folder with a 20 MB limit (20*1024*1024 = 20,971,520 bytes) and
     * type 1 to the ad folder with 10 MB; other types fall back through getDirName and
     * getSizeLimit.
     */
    private static SparseArray<String> dirNames = new SparseArray<>(3);
    private static SparseArray<Long> sizeLimits = new SparseArray<>(3);

    static {
        dirNames.put(0,defaultDirName);
        sizeLimits.put(0,20*1024*1024l);
        dirNames.put(1,adDirName);
        sizeLimits.put(1,10*1024*1024l);
    }

    private SparseArray<File> internalDirs = new SparseArray<>(3);
    private SparseArray<File> externalDirs = new SparseArray<>(3);
    /**
     * Volatile because the trim thread rewrites it while save adds to it; 0 means not yet
     * measured, which makes the next trim call rescan the folder.
     */
    private volatile long diskUsage = 0;
    /**
     * Non-null while a trim thread is running, so a second call does not start another one.
     */
    private Thread cleanupThread = null;
    SparseArray<String> subdirNames = new SparseArray<>(3);

    /**
     * Trims the cache folder of the given type in the background: when it exceeds its size limit,
     * the oldest third of its files is deleted.
     * @param context The context of Android system, usually the Application Context or Activity.
     */
    public void trimDiskCache(final Context context, final int type) {
        // Without a context no folder can be resolved, so nothing is trimmed.
        if (context == null) {
            return;
        }
        // Starts a scan when usage is unknown (0) or above the limit; the limit is checked again
        // after the real total is computed.
        if ((getSizeLimit(type) < diskUsage || diskUsage == 0) && cleanupThread == null) {
            cleanupThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    try {
                        File cacheDir = getCacheDir(context, type);
                        List<File> cacheFiles = new ArrayList<File>();
                        if (cacheDir != null) {
                            File[] files = cacheDir.listFiles();
                            if (files != null) {
                                // Reset only when the listing succeeded, then rebuilt from regular
                                // files alone.
                                diskUsage = 0;
                                for (File file : files) {
                                    if (file != null && file.exists() && file.isFile()) {
                                        diskUsage += file.length();
                                        cacheFiles.add(file);
                                    }
                                }
                            }
                        }
                        if (diskUsage > getSizeLimit(type)) {
                            // Ascending lastModified puts the oldest files first; a third of the
                            // count is removed, e.g. 10 files delete 3, while 2 files delete none.
                            Collections.sort(cacheFiles, new FileAgeComparator());
                            int length = cacheFiles.size() / 3;
                            for (int i = 0; i < length; i++) {
                                File file = cacheFiles.get(i);
                                if (file != null && file.exists() && file.isFile()) {
                                    diskUsage -= file.length();
                                    file.delete();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                    // Cleared after the catch, so a failed trim still allows a later one.
                    cleanupThread = null;
                }
            },"DiskCache");
            cleanupThread.start();
        }
    }

    /**
     * Returns without writing for null bitmap, url or context; other failures leave no file
     * behind, and the existing ".r" file is replaced only after the new ".w" file is written.
     */
    public void save(Context context, String url, ValueHolder<?> bitmap, ImageFormat format, int type) {
        if (bitmap == null || url == null || context == null) {
            return;
        }
        trimDiskCache(context,type);
        String hashKey = hashKey(url);
        File tmp = getWriteFile(context, hashKey, type);
        // A leftover ".w" file from an earlier write must go first, or createNewFile would fail.
        if (tmp == null || (tmp.exists() && !tmp.delete())) {
            return;
        }
        FileOutputStream fout = null;
        try {
            if (!tmp.createNewFile()) {
                return;
            }
            fout = new FileOutputStream(tmp);
            // GIFs keep their encoded bytes; every other format is recompressed at quality 100,
            // JPG with alpha going to PNG because JPEG cannot hold transparency, and CIRCLE or any
            // other format also to PNG.
            if (!ImageFormat.GIF.equals(format)) {
                Bitmap mBitmap = (Bitmap) bitmap.getValue();
                switch (format) {
                    case JPG:
                        if (mBitmap.hasAlpha()) {
                            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                        } else {
                            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                        }
                        break;
                    case PNG:
                        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                        break;
                    default:
                        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                }
            }else{
                fout.write(((GifImage)bitmap.getValue()).getBytes());
            }
            // The old ".r" file must be removed before the rename; if either step fails the new
            // data stays in the ".w" file and usage is not counted.
            File tmpRead = getReadFile(context, hashKey,type);
            if (tmpRead != null) {
                if (tmpRead.exists() && !tmpRead.delete()) {
                    return;
                }
                if (!tmp.renameTo(getReadFile(context, hashKey,type))) {
                    return;
                }
                tmpRead = getReadFile(context, hashKey,type);
                if (tmpRead != null) {
                    diskUsage += (tmpRead).length();
                }
            }
        } catch (Exception ex) {
            // Removes a partially written ".w" file so it is never renamed into place.
            if (tmp.exists()) {
                tmp.delete();
            }
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException ex) {
                    ErrorLogger.log(ex);
                }
            }
        }
    }
    /**
     * Treats the path as a url to be hashed into the cache folder of the given type.
     */
    public ValueHolder<?> load(Context context, String url, ImageFormat format, boolean noSampling,int type){
       return load(context,url,format,noSampling,type,false);
    }
    /**
     * Get Bitmap from disk cache.
     * @param context The context of Android system, usually the Application Context or Activity.
     * @param path If path is absolute,It need to set boolean isAbsolutePath to true,otherwise give the url whose hash is the cache key.
     * @param noSampling If noSampling is true, it will not downsample the bitmap.
     * @param isAbsolutePath When path is absolute path,must be set ‘true’
     * @param type 0:default directory  1:ad directory
     * @return  ValueHolder containing the Bitmap or GIF image, or null.
     */
    public ValueHolder<?> load(Context context, String path, ImageFormat imageFormat, boolean noSampling,int type, boolean isAbsolutePath) {
        if (context == null) {
            return null;
        }
        // try loading the file from disk
        ValueHolder valueHolder = null;
        File file;
        // An absolute path is opened as is, so type plays no part in finding the file.
        if(isAbsolutePath){
            file = new File(path);
        }else{
            file = getReadFile(context, hashKey(path), type);
        }

        if (file != null && file.exists()) {
            if( !imageFormat.equals(ImageFormat.GIF)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                try {
                    Bitmap bitmap  ;
                    if (!noSampling) {
                        // The first pass only reads dimensions, from which
                        // BitmapUtil2.calculateInSampleSize picks the downsampling factor.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        options.inSampleSize = BitmapUtil2.calculateInSampleSize(options,480, 480 * 800);
                    }
                    // Must be reset, otherwise the second decode would again return no pixels.
                    options.inJustDecodeBounds = false;
                    options.inDither = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;

                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    // The original is recycled only when a circle bitmap was produced; otherwise
                    // the square bitmap is kept.
                    switch (imageFormat) {
                        case CIRCLE:
                            Bitmap circleBitmap = BitmapUtil2.toCircle(bitmap);
                            if (circleBitmap != null) {
                                bitmap.recycle();
                                bitmap = circleBitmap;
                            }
                            break;
                        default:
                            break;
                    }

                    if (bitmap != null) {
                        valueHolder = new ValueHolder<Bitmap>();
                        valueHolder.setValue(bitmap);
                    }
                }catch (Exception ex) {
                    ImageLog.error("DiskCache", ex);
                } catch (OutOfMemoryError ex) {
                    // Out-of-memory during decoding is swallowed and the method returns null.
                    System.gc();
                }
            }else if( imageFormat.equals(ImageFormat.GIF)){
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    GifImage gifImage = new GifDecoderBuilder(context).decode(fis, 0, 0);
                    if(gifImage != null){
                        valueHolder = new ValueHolder<GifImage>();
                        valueHolder.setValue(gifImage);
                    }
                } catch (Exception e) {
                    ImageLog.error("DiskCache", e);
                }catch (OutOfMemoryError oom){
                    System.gc();
                }finally {
                    if(fis != null){
                        try {
                            fis.close();
                        } catch (IOException e){
                            ErrorLogger.log(e);
                        }
                    }
                }
            }
        }
        return valueHolder;
    }

    /**
     * Only a finished ".r" file counts, so an image still being written reports false.
     */
    public boolean contains(Context context, String url, int mType) {
        File tmp = getReadFile(context, hashKey(url),mType);
        return tmp != null && tmp.exists();
    }

    /**
     * Uses external storage when mounted, falling back to the internal cache folder if no external
     * cache folder is available; each resolved folder is remembered per type and recreated here if
     * it was deleted.
     */
    private File getCacheDir(Context context, int type) {
        if (context == null) {
            return null;
        }
        File dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = externalDirs.get(type);
            if (dir == null) {
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir == null) {
                    externalCacheDir = context.getCacheDir();
                }
                dir = new File(externalCacheDir, getDirName(type));
                externalDirs.put(type, dir);
            }
        } else {
            dir = internalDirs.get(type);
            if (dir == null) {
                dir = new File(context.getCacheDir(), getDirName(type));
                internalDirs.put(type, dir);
            }
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Unknown types, e.g. 2, resolve to the default folder.
     */
    private String getDirName(int type){
        String dirName = dirNames.get(type);
        if(TextUtils.isEmpty(dirName)){
            dirName = defaultDirName;
        }
        return dirName;
    }

    /**
     * Missing or tiny limits of 1000 bytes or less are replaced by 20 MB.
     */
    private long getSizeLimit(int type){
        Long sizeLimit = sizeLimits.get(type);
        if(sizeLimit == null || sizeLimit <= 1000){
            sizeLimit = 20*1024*1024l;
        }
        return sizeLimit;
    }

    private File getReadFile(Context context, String key, int type) {
        return getFile(context, key + ".r", type);
    }

    private File getWriteFile(Context context, String key, int type) {
        return getFile(context, key + ".w", type);
    }

    /**
     * Returns null only if building the File throws.
     */
    private File getFile(Context context, String key, int type) {
        File file = null;
        try {
            file = new File(getCacheDir(context, type), key);
        } catch (Exception ex) {
            ImageLog.error("DiskCache", ex);
        }
        return file;
    }

    /**
     * Orders files by lastModified, oldest first.
     */
    static class FileAgeComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            return Long.compare(f1.lastModified(), f2.lastModified());
        }
    }

    /**
     * The MD5 digest of the url's bytes gives a 32-character hex name; if MD5 is unavailable, the
     * decimal String hashCode is used instead.
     */
    private static String hashKey(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = toHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * Masks each byte to 0–255 and pads single digits, e.g. byte 10 becomes "0a" and byte -1
     * becomes "ff".
     */
    private static String toHex(byte[] bytes) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            final String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }
}
