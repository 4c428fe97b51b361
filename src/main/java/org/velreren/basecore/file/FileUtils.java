/*
 * Reads and writes whole files as UTF-8 text, turning I/O failures into an empty string or false.
 */
package org.velreren.basecore.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * The file's text (UTF-8), "" when it cannot be read.
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file's length at open; the loop stops when the buffer
            // is full or the stream ends, and only the bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0; ) {
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Replaces the file's content with the text; false when it cannot be written.
     */
    public static boolean writeFile(String content, String path) {
        File file = new File(path);
        // Missing parent directories are created first; if that fails, opening the stream throws
        // and the method returns false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
