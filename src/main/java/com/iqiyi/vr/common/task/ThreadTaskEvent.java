package com.iqiyi.vr.common.task;

/**
 * The event TaskExecutor posts; subscribers of TaskResult receive it too.
 */
public class ThreadTaskEvent extends TaskResult {

    /**
     * Passes every value to TaskResult unchanged, so its subscribers see the same fields.
     */
    public ThreadTaskEvent(String threadName, String taskName, Object result, Task2.TaskCallback callback, boolean success) {
        super(threadName, taskName, result, callback, success);
    }
}
