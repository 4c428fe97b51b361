/*
 * Line-oriented helpers for small text files that hold one file path per line, such as the
 * scan-delete list at the external storage root. readFile loads a whole list, writeFile appends
 * one, and isFileDeleted does an exact-match lookup in a loaded list. shrinkCacheFile and delete
 * rewrite a file through a temporary sibling, dropping lines whose path no longer exists or that
 * equal given content. IOExceptions are printed and swallowed, so callers never receive them.
 */
package com.velreren.vr.service.media.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * The path is fixed at the root of external storage and nothing is created here; writeFile
     * creates the file on its first append.
     */
    public static String getScanDeleteListPath() {
        return Environment.getExternalStorageDirectory() + File.separator + "scan_delete_list.txt";
    }

    /**
     * 检测path是否在已删除列表中
     */
    public static boolean isFileDeleted(List<String> data, String path) {
        boolean isDelete = false;
        // This is a linear, case-sensitive scan: a path counts as deleted only if some line equals
        // it exactly, surrounding whitespace included.
        for (String line : data) {
            if (path.equals(line)) {
                isDelete = true;
                break;
            }
        }
        return isDelete;
    }

    /**
     * 从文件中读取List数据
     */
    public static List<String> readFile(String filePath) {
        Log.i("", "" + filePath);
        List<String> result = new ArrayList<>();
        // An empty path or a missing file both yield an empty list instead of an error.
        if (filePath.isEmpty()) {
            return result;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return result;
        }
        FileReader reader = null;
        BufferedReader buffer = null;
        try {
            reader = new FileReader(file);
            buffer = new BufferedReader(reader);
            // Lines are read while the reader reports ready(); lines read before an IOException
            // are still returned.
            while (buffer.ready()) {
                String line = buffer.readLine();
                Log.i("", "读取出来的内容：" + line);
                result.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            safeClose(buffer);
            safeClose(reader);
        }
        return result;
    }

    /**
     * 每次写一行，追加到文件path中
     */
    public static void writeFile(String path, List<String> lines) {
        // A null or empty list returns before the file is touched, so no empty file is created.
        if (lines == null || lines.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            boolean isOk = false;
            try {
                File parentFile = file.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                // If the file cannot be created, the write is abandoned without an error reaching
                // the caller.
                isOk = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!isOk) {
                return;
            }
        }
        FileWriter writer = null;
        BufferedWriter buffer = null;
        try {
            // The true flag opens the file in append mode, so each call adds lines after the
            // existing ones and repeated paths are written again; empty strings are skipped below.
            writer = new FileWriter(path, true);
            buffer = new BufferedWriter(writer);
            for (String line : lines) {
                if (!line.isEmpty()) {
                    Log.i("", "" + line);
                    buffer.write(line);
                    buffer.newLine();
                }
            }
            buffer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            safeClose(buffer);
            safeClose(writer);
        }
    }

    /**
     * 缩减缓存文件，去掉已经删除的文件，删除文件行
     */
    public static void shrinkCacheFile(File file) {
        if (file.exists()) {
            PrintWriter writer = null;
            BufferedReader buffered = null;
            FileReader reader = null;
            File temp = null;
            try {
                // The temporary file is created in the same directory as the original, so the
                // final rename stays within one directory.
                temp = File.createTempFile("temp", "temp", file.getParentFile());
                writer = new PrintWriter(temp);
                reader = new FileReader(file);
                buffered = new BufferedReader(reader);
                // 开始读取
                while (buffered.ready()) {
                    String line = buffered.readLine();
                    File curFile = new File(line);
                    // Each line is treated as a path, and lines whose file no longer exists on
                    // storage are dropped.
                    if (curFile.exists()) { // 只写入已经存在的数据
                        writer.println(line);
                    }
                }
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                safeClose(buffered);
                safeClose(writer);
                safeClose(reader);
                // Once the temporary file exists, the finally block deletes the original and
                // renames the temporary file into its place.
                if (temp != null) {
                    file.delete();
                    temp.renameTo(file);
                }
            }
        }
    }

    /**
     * 删除文件中与content相同的行，空行同时去除
     */
    public static void delete(File file, String content) {
        PrintWriter writer = null;
        BufferedReader buffered = null;
        FileReader reader = null;
        File temp = null;
        try {
            temp = File.createTempFile("temp", "temp", file.getParentFile());
            writer = new PrintWriter(temp);
            reader = new FileReader(file);
            buffered = new BufferedReader(reader);
            // 开始读取
            while (buffered.ready()) {
                String line = buffered.readLine();
                // Only exact whole-line matches are removed, so every copy of content goes, and
                // blank lines are dropped in the same pass.
                if (!line.equals(content)) {
                    if (!line.isEmpty()) {
                        writer.println(line);
                    }
                }
            }
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            safeClose(buffered);
            safeClose(writer);
            safeClose(reader);
            if (temp != null) {
                file.delete();
                temp.renameTo(file);
            }
        }
    }

    /**
     * Close failures are printed and ignored, so one failed close does not stop the other streams
     * from being closed.
     */
    private static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
