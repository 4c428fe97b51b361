package com.velreren.vr.service.media.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnails kept as PNG files in the app's cache folder, one file per key.
 */
public class DiskLruCacheHelper {
    private final File dir;

    public DiskLruCacheHelper(Context context) throws IOException {
        dir = new File(context.getCacheDir(), "thumbnails");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
    }

    private File fileFor(String key) {
        return new File(dir, Integer.toHexString(key.hashCode()) + ".png");
    }

    public Bitmap getAsBitmap(String key) {
        File file = fileFor(key);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public void put(String key, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileFor(key));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Util.closeQuietly(out);
        }
    }

    public void remove(String key) {
        fileFor(key).delete();
    }
}
