package com.iqiyi.vr.common.task;

import java.util.concurrent.Callable;

/**
 * The same named, delayed unit of work as Task2.
 */
public class CallableTask extends Task2 {

    /**
     * Adds nothing; the constructor takes Task2.TaskCallback, so any callback of that type fits.
     */
    public interface TaskCallback extends Task2.TaskCallback {
    }

    public CallableTask(String n, Callable<Object> c, int d, Task2.TaskCallback cb) {
        super(n, c, d, cb);
    }
}
