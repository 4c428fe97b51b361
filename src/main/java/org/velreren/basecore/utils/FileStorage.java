/*
 * A process-wide singleton that saves and reads whole text files as UTF-8. Relative paths resolve
 * under the application's files folder, and absolute paths are used as given. save and read are
 * synchronized on the one instance, so within this process a read never sees a save that is half
 * written.
 */
package org.velreren.basecore.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Text files under the app's files folder (or at an absolute path).
 */
public class FileStorage {
    private static FileStorage instance;
    private final File dir;

    private FileStorage(Context context) {
        dir = context.getApplicationContext().getFilesDir();
    }

    public static synchronized FileStorage getInstance(Context context) {
        if (instance == null) {
            instance = new FileStorage(context);
        }
        return instance;
    }

    private File file(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(dir, path);
    }

    public synchronized void save(String path, String content) {
        File file = file(path);
        // Creates any missing parent folders first. The result is not checked, so a failure shows
        // up as an IOException when the file is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized String read(String path, String defaultValue) {
        File file = file(path);
        if (!file.isFile()) {
            return defaultValue;
        }
        // The buffer is sized from the file length at this moment. The loop stops early at end of
        // stream, and only the bytes actually read are decoded.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return defaultValue;
        }
    }
}
