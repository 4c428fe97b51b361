/*
 * Starts logcat as a child process and returns a buffered reader over its output, keeping the
 * current Process in a static field so destroyProcess can end it later. openReader tries a direct
 * exec of the argument array, then one joined command line, then that line fed to su, moving on
 * each time the first readLine returns null.
 */
package com.velreren.report.log.logcat.helper;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RuntimeHelper {

    private static Process process;

    public static Process getProcess() {
        return process;
    }

    public static List<String> getLogcatArgs() {
        // logcat with the threadtime format, as a new mutable list on each call.
        return new ArrayList<>(Arrays.asList("logcat", "-v", "threadtime"));
    }

    public static BufferedReader openLogcat() throws IOException {
        List<String> args = getLogcatArgs();
        return openReader(args);
    }

    public static BufferedReader openReader(List<String> args) throws IOException {
        Log.i("LogRecord/RuntimeHelper", "args = " + args);
        // toTypedArray turns the list into the String[] that exec expects, e.g. {"logcat", "-v",
        // "threadtime"}.
        process = Runtime.getRuntime().exec(toTypedArray(args, String.class));
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream()),
                1024 * 8);
        // Nothing could be read: retry with the arguments joined into one command line.
        if (reader.readLine() == null) {
            destroyProcess();
            reader = openViaShell(args);
        }
        // The line read by the check above is consumed, so the caller's first readLine returns the
        // second line.
        return reader;
    }

    private static BufferedReader openViaShell(List<String> args) throws IOException {
        process = Runtime.getRuntime().exec(TextUtils.join(" ", args));
        PrintStream out = null;
        try {
            out = new PrintStream(new BufferedOutputStream(process.getOutputStream(), 1024 * 8));
            // Flushes and closes the child's standard input without writing anything to it.
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream()),
                1024 * 8);
        // Still nothing could be read: retry through su.
        if (reader.readLine() == null) {
            destroyProcess();
            reader = openViaSu(args);
        }
        return reader;
    }

    private static BufferedReader openViaSu(List<String> args) throws IOException {
        process = Runtime.getRuntime().exec("su");
        PrintStream out = null;
        try {
            out = new PrintStream(
                    new BufferedOutputStream(process.getOutputStream(), 1024 * 8));
            // su receives the joined command on its standard input, which is then closed; this
            // last attempt returns its reader without testing it.
            out.println(TextUtils.join(" ", args));
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return new BufferedReader(
                new InputStreamReader(process.getInputStream()),
                1024 * 8);
    }

    private static <T> T[] toTypedArray(List<T> list, Class<T> clazz) {
        @SuppressWarnings("unchecked")
        T[] array = (T[]) Array.newInstance(clazz, list.size());
        for (int i = 0; i < list.size(); ++i) {
            array[i] = list.get(i);
        }
        return array;
    }

    private static void killProcessSafely(Process process) {
        if (process != null) {
            // A pid of 0 means the pid could not be parsed, and then nothing is done.
            int pid = getPid(process);
            if (pid != 0) {
                try {
                    // If killing by pid throws, falls back to Process.destroy.
                    android.os.Process.killProcess(pid);
                } catch (Exception e) {
                    try {
                        process.destroy();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    private static int getPid(Process p) {
        String str = p.toString();
        int pid = 0;
        try {
            // Takes the text between the first '=' and the first ']' of the process's toString;
            // for "Process[pid=1234]" that gives 1234, while any other form leaves 0.
            pid = Integer.parseInt(str.substring(str.indexOf("=") + 1, str.indexOf("]")));
        } catch (Exception e) {

        }
        return pid;
    }

    public static void destroyProcess() {
        try {
            process.destroy();
            // exitValue throws while the process is still running, which sends it to
            // killProcessSafely; a null process throws too and is skipped there.
            process.exitValue();
        } catch (Exception e) {
            killProcessSafely(process);
        } finally {
            // Cleared on every path, so getProcess returns null until the next open.
            process = null;
        }
    }
}
