/*
 * Wraps a logcat process and a BufferedReader, both obtained from RuntimeHelper in the
 * constructor, so callers can pull logcat output line by line and later end it with stop. stop
 * destroys the process through RuntimeHelper and closes the reader only on SDK levels below 16.
 */
package com.velreren.report.log.logcat.reader;

import android.util.Log;

import com.velreren.report.log.logcat.helper.RuntimeHelper;
import com.velreren.report.log.logcat.helper.SdkVersionHelper;

import java.io.BufferedReader;
import java.io.IOException;

/** The single logcat reader. */
public class SingleLogcatReader {
    private BufferedReader reader;
    private Process process;

    public SingleLogcatReader() throws IOException {
        this.process = RuntimeHelper.getProcess();
        this.reader = RuntimeHelper.openLogcat();
    }

    public void stop() {
        if (process != null) {
            Log.v("LogRecord/SingleLogcatReader", "mLogcatProcess = " + process.toString());
            RuntimeHelper.destroyProcess();
            Log.v("LogRecord/SingleLogcatReader", "killed logcat process");
        }
        if (SdkVersionHelper.getSdkInt() < 16) { // 4.1
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.v("LogRecord/SingleLogcatReader", "unexpected exception", e);
                }
            }
        }
    }

    /**
     * Blocks until a line arrives and returns null once the stream has ended, as BufferedReader
     * does.
     */
    public String readLine() throws IOException {
        return reader.readLine();
    }
}
