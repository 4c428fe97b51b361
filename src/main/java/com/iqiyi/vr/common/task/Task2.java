/*
 * Holder for one unit of work given to TaskExecutor: a log name, the work itself, a start delay in
 * milliseconds and a completion callback.
 */
package com.iqiyi.vr.common.task;

import java.util.concurrent.Callable;

public class Task2 {
    public String name;
    public Callable<Object> callable;
    public int delayMillis;
    public TaskCallback callback;

    public interface TaskCallback {
        void onTaskFinish(boolean success, Object result);
    }

    public Task2(String n, Callable<Object> c, int d, TaskCallback cb) {
        name = n;
        callable = c;
        delayMillis = d;
        callback = cb;
    }
}
