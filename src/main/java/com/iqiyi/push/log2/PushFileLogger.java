package com.iqiyi.push.log2;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends the push log lines to push.log in the app's files directory once init has been called.
 */
public class PushFileLogger {

    private static File logFile;

    /**
     * A null context leaves any earlier file in place. Before the first init, write drops every
     * line.
     */
    public static void init(Context context) {
        if (context != null) {
            logFile = new File(context.getFilesDir(), "push.log");
        }
    }

    /**
     * Synchronized so lines from different threads in this process do not interleave.
     */
    public static synchronized void write(String tag, String message) {
        if (logFile == null) {
            return;
        }
        // The file is opened for appending and closed for every line, and nothing here ever trims
        // it.
        try (FileWriter writer = new FileWriter(logFile, true)) {
            // Time in milliseconds, then tag and message joined with no separator.
            writer.write(System.currentTimeMillis() + " " + tag + message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
