/*
 * Stores decoded images as files under a per-type cache directory, keyed by the MD5 hex of the
 * URL. saveBitmap trims first, writes the encoded image to a ".w" file and renames it to the ".r"
 * file that hasBitmap and loadBitmap look for, so a half-written file is never read. loadBitmap
 * decodes bitmaps (downsampled unless fullSize, optionally cropped to a circle) or GIFs back into
 * an ImageHolder. A running byte count shared by all types drives trimDiskCache, which rescans one
 * directory on a background thread and deletes the oldest third of its files when over that type's
 * limit.
 */
package com.iqiyi.basepay.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Process;
import android.util.SparseArray;

import com.iqiyi.basepay.image.AbstractImageLoader.ImageFormat;
import com.iqiyi.basepay.image.gif.GifImage;
import com.iqiyi.basepay.image.gif.decoder.GifDecoder;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;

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
    /**
     * Orders files oldest first by last-modified time, so after sorting the deletion candidates
     * sit at the front of the list.
     */
    static class ModifiedTimeComparator implements Comparator {
        @Override
        public int compare(Object first, Object second) {
            return compareLastModified((File) first, (File) second);
        }

        public int compareLastModified(File file, File file2) {
            return Long.compare(file.lastModified(), file2.lastModified());
        }
    }

    private static final String adDir = ("image_cache" + File.separator + "ad");
    /**
     * Byte limit per type: type 0 (default) gets 20 MiB and type 1 (ad) gets 10 MiB; read through
     * getMaxSize.
     */
    private static SparseArray<Long> cacheSizes = new SparseArray<>(3);
    private static final String defaultDir = ("image_cache" + File.separator + "default");
    /**
     * Subdirectory per type, read through getDirName, which falls back to the default directory
     * for unknown types.
     */
    private static SparseArray<String> dirNames = new SparseArray<>(3);
    /**
     * Resolved directories are memoized per type, separately for the external and internal roots,
     * so the storage state at each call decides which map is consulted.
     */
    private SparseArray<File> externalDirs = new SparseArray<>(3);
    private SparseArray<File> internalDirs = new SparseArray<>(3);
    SparseArray<String> keys = new SparseArray<>(3);
    /**
     * Running total in bytes, where 0 means not yet measured, which makes the first trimDiskCache
     * call scan. It is volatile because the cleanup thread resets and updates it while saveBitmap
     * adds to it.
     */
    private volatile long cacheSize = 0;
    /**
     * Non-null while a scan runs; trimDiskCache starts no second thread until the running one
     * clears it.
     */
    private Thread cleanupThread = null;

    static {
        dirNames.put(0, defaultDir);
        cacheSizes.put(0, Long.valueOf(20971520));
        dirNames.put(1, adDir);
        cacheSizes.put(1, Long.valueOf(10485760));
    }

    /**
     * Returns null only for a null context. With external storage mounted it uses the app's
     * external cache root, falling back to the internal one when that is unavailable; otherwise it
     * uses the internal root. The directory is created on demand at each call, since it may have
     * been removed after it was memoized.
     */
    private File getCacheDir(Context context, int type) {
        File file;
        File baseDir = null;
        if (context == null) {
            return null;
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File cachedDir = this.externalDirs.get(type);
            if (cachedDir == null) {
                baseDir = context.getExternalCacheDir();
                if (baseDir == null) {
                    baseDir = context.getCacheDir();
                }
                file = new File(baseDir, getDirName(type));
                this.externalDirs.put(type, file);
            } else {
                file = cachedDir;
            }
        } else {
            file = this.internalDirs.get(type);
            if (file == null) {
                file = new File(context.getCacheDir(), getDirName(type));
                this.internalDirs.put(type, file);
            }
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Any exception while building the path is logged and reported as null, which callers treat as
     * no file.
     */
    private File getCacheFile(Context context, String fileName, int type) {
        File file;
        try {
            file = new File(getCacheDir(context, type), fileName);
        } catch (Exception e) {
            Logger.error("DiskCache", e);
            file = null;
        }
        return file;
    }

    private String getDirName(int type) {
        String dirName = dirNames.get(type);
        return StringUtils.isEmpty(dirName) ? defaultDir : dirName;
    }

    /**
     * Falls back to 20 MiB when the type has no entry or a limit of 1000 bytes or less; for
     * example, type 2 yields 20971520.
     */
    private long getMaxSize(int type) {
        Long maxSize = cacheSizes.get(type);
        return (maxSize == null || maxSize.longValue() <= 1000) ? 20971520 : maxSize.longValue();
    }

    private File getReadFile(Context context, String key, int type) {
        return getCacheFile(context, key + ".r", type);
    }

    /**
     * The ".w" suffix marks a file still being written; it is renamed to the read name only after
     * the write finishes.
     */
    private File getWriteFile(Context context, String key, int type) {
        return getCacheFile(context, key + ".w", type);
    }

    /**
     * MD5 of the URL's bytes in the platform charset, as 32 lowercase hex digits; if MD5 is
     * unavailable the decimal String.hashCode is used instead, which different URLs can share.
     */
    private static String hashKey(String url) {
        String hash;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(url.getBytes());
            hash = toHex(instance.digest());
        } catch (NoSuchAlgorithmException e) {
            hash = String.valueOf(url.hashCode());
        }
        return hash;
    }

    /**
     * Each byte is masked to 0..255 and written as two hex digits, padded with a leading zero:
     * 0x0a gives "0a" and -1 gives "ff".
     */
    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * When isFilePath is set, url is taken as a file path and type is unused; otherwise the hashed
     * ".r" file for the type is read. Returns null for a null context, a missing file, an
     * undecodable image, or any exception or out-of-memory error during decoding.
     */
    public ImageHolder loadBitmap(Context context, String url, ImageFormat imageFormat, boolean fullSize, int type, boolean isFilePath) {
        ImageHolder imageHolder = null;
        if (context != null) {
            File file;
            if (isFilePath) {
                file = new File(url);
            } else {
                file = getReadFile(context, hashKey(url), type);
            }
            if (file != null && file.exists()) {
                if (!imageFormat.equals(ImageFormat.GIF)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    try {
                        if (!fullSize) {
                            // Read only the bounds first to pick a sample size
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                            options.inSampleSize = BitmapUtil2.calculateSampleSize(options, 480, 384000);
                        }
                        // Reset so the next decode returns pixels; with fullSize no sample size is
                        // set, so the image decodes at full resolution.
                        options.inJustDecodeBounds = false;
                        options.inDither = false;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        // Only CIRCLE changes the bitmap: if toCircle returns null the original is
                        // kept, otherwise the original is recycled to free its pixels.
                        switch (imageFormat) {
                            case CIRCLE:
                                Bitmap circleBitmap = BitmapUtil2.toCircle(bitmap);
                                if (circleBitmap != null) {
                                    bitmap.recycle();
                                } else {
                                    circleBitmap = bitmap;
                                }
                                bitmap = circleBitmap;
                                break;
                            default:
                                break;
                        }
                        if (bitmap != null) {
                            imageHolder = new ImageHolder<>();
                            imageHolder.setValue(bitmap);
                        } else {
                            imageHolder = null;
                        }
                    } catch (Exception e) {
                        Logger.error("DiskCache", e);
                    } catch (OutOfMemoryError e) {
                        // Running out of memory leaves the holder null and only requests a
                        // collection, so the caller sees a cache miss.
                        System.gc();
                    }
                } else if (imageFormat.equals(ImageFormat.GIF)) {
                    FileInputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(file);
                        // The whole GIF is decoded from the stream, and finally closes the stream
                        // whether decoding succeeds or throws.
                        GifImage gifImage = new GifDecoder(context).decode(fileInputStream, 0, 0);
                        if (gifImage != null) {
                            imageHolder = new ImageHolder<>();
                            imageHolder.setValue(gifImage);
                        }
                    } catch (Exception e) {
                        Logger.error("DiskCache", e);
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    } finally {
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                            } catch (IOException e) {
                                PayLog.logException(e);
                            }
                        }
                    }
                }
            }
        }
        return imageHolder;
    }

    /**
     * Always looks up the hashed cache file, never a raw path.
     */
    public ImageHolder loadBitmapFromCache(Context context, String url, ImageFormat imageFormat, boolean fullSize, int type) {
        return loadBitmap(context, url, imageFormat, fullSize, type, false);
    }

    /**
     * Checks only for the finished ".r" file, so an image still being written counts as absent;
     * nothing is decoded.
     */
    public boolean hasBitmap(Context context, String url, int type) {
        File readFile = getReadFile(context, hashKey(url), type);
        return readFile != null && readFile.exists();
    }

    /**
     * Does nothing if the holder, URL or context is null. The holder must contain a GifImage when
     * imageFormat is GIF and a Bitmap otherwise, because the value is cast to that type.
     */
    public void saveBitmap(Context context, String url, ImageHolder imageHolder, ImageFormat imageFormat, int type) {
        if (imageHolder != null && url != null && context != null) {
            // Trimming starts first, on its own thread, so the limit is checked against the total
            // before this file is added.
            trimDiskCache(context, type);
            String hashKey = hashKey(url);
            // Written to a ".w" file first, then renamed to the ".r" file that is read back
            File writeFile = getWriteFile(context, hashKey, type);
            // A stale ".w" file left by an earlier write is deleted first; if it cannot be
            // deleted, nothing is saved.
            if (writeFile != null && (!writeFile.exists() || writeFile.delete())) {
                FileOutputStream fileOutputStream = null;
                try {
                    if (!writeFile.createNewFile()) {
                        return;
                    }
                    fileOutputStream = new FileOutputStream(writeFile);
                    Bitmap.CompressFormat compressFormat;
                    if (imageFormat.equals(ImageFormat.GIF)) {
                        // GIFs are stored as their original encoded bytes, not re-encoded, so
                        // loadBitmap can decode them again.
                        fileOutputStream.write(((GifImage) imageHolder.getValue()).getData());
                    } else {
                        Bitmap bitmap = (Bitmap) imageHolder.getValue();
                        switch (imageFormat) {
                            case PNG:
                                compressFormat = Bitmap.CompressFormat.PNG;
                                break;
                            case JPG:
                                // JPEG has no alpha channel, so a JPG bitmap with transparency is
                                // written as PNG instead.
                                if (!bitmap.hasAlpha()) {
                                    compressFormat = Bitmap.CompressFormat.JPEG;
                                    break;
                                }
                                compressFormat = Bitmap.CompressFormat.PNG;
                                break;
                            default:
                                compressFormat = Bitmap.CompressFormat.PNG;
                                break;
                        }
                        // Quality 100 is the JPEG maximum; PNG is lossless and ignores it.
                        bitmap.compress(compressFormat, 100, fileOutputStream);
                    }
                    File readFile = getReadFile(context, hashKey, type);
                    if (readFile != null) {
                        // An existing ".r" file is replaced: it is deleted before the rename, and
                        // the save stops if it cannot be deleted.
                        if (readFile.exists() && !readFile.delete()) {
                            return;
                        }
                        if (!writeFile.renameTo(getReadFile(context, hashKey, type))) {
                            return;
                        }
                        File readFile2 = getReadFile(context, hashKey, type);
                        if (readFile2 != null) {
                            // Only the new file's length is added; a replaced file's length is not
                            // subtracted, so the total can run high until the next scan recomputes
                            // it from the directory.
                            this.cacheSize += readFile2.length();
                        }
                    }
                } catch (Exception e) {
                    // A failed write removes the partial ".w" file.
                    if (writeFile.exists()) {
                        writeFile.delete();
                    }
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            PayLog.logException(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a scan when the count exceeds this type's limit or is still 0, and no scan is
     * running. The scan recomputes the count from this type's directory, replacing the shared
     * total. If the total is then over the limit, it deletes the oldest third of the files by
     * modification time. Returns at once; the work runs on a thread named "DiskCache".
     */
    public void trimDiskCache(final Context context, final int type) {
        if (context != null && (getMaxSize(type) < this.cacheSize || this.cacheSize == 0) && this.cleanupThread == null) {
            this.cleanupThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Background priority
                    Process.setThreadPriority(10);
                    try {
                        File cacheDir = DiskCache.this.getCacheDir(context, type);
                        List<File> arrayList = new ArrayList<>();
                        if (cacheDir != null) {
                            File[] listFiles = cacheDir.listFiles();
                            if (listFiles != null) {
                                // The count is reset only when the listing succeeds, so a failed
                                // listing keeps the previous total.
                                DiskCache.this.cacheSize = 0;
                                for (File file : listFiles) {
                                    if (file != null && file.exists() && file.isFile()) {
                                        DiskCache.this.cacheSize += file.length();
                                        arrayList.add(file);
                                    }
                                }
                            }
                        }
                        // Over the limit: delete the oldest third of the files
                        if (DiskCache.this.cacheSize > DiskCache.this.getMaxSize(type)) {
                            Collections.sort(arrayList, new ModifiedTimeComparator());
                            // Integer division: 10 files delete 3, and fewer than 3 files delete
                            // none even when over the limit.
                            int size = arrayList.size() / 3;
                            for (int i = 0; i < size; i++) {
                                File file2 = arrayList.get(i);
                                if (file2 != null && file2.exists() && file2.isFile()) {
                                    DiskCache.this.cacheSize -= file2.length();
                                    file2.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        PayLog.logException(e);
                    }
                    // Cleared after the scan, including after an exception, so a later call can
                    // start a new one.
                    DiskCache.this.cleanupThread = null;
                }
            }, "DiskCache");
            this.cleanupThread.start();
        }
    }
}
