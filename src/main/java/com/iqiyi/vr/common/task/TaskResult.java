/*
 * Event payload for a finished task: the executor's thread name, the task name, the result, the
 * caller's callback, and whether the work completed without throwing.
 */
package com.iqiyi.vr.common.task;

public class TaskResult {
    public String threadName;
    public String taskName;
    public Object result;
    public Task2.TaskCallback callback;
    public boolean success;

    public TaskResult(String threadName, String taskName, Object result, Task2.TaskCallback callback, boolean success) {
        this.threadName = threadName;
        this.taskName = taskName;
        this.result = result;
        this.callback = callback;
        this.success = success;
    }
}
