/*
 * Runs Task2 work on a four-thread scheduled pool after each task's delay. Every outcome is posted
 * on the default EventBus as a ThreadTaskEvent, a TaskResult subtype. The callback is not called
 * here; it travels inside that event. shutdown must be the last call, because it nulls the
 * executor and the future map.
 */
package com.iqiyi.vr.common.task;

import com.iqiyi.vr.common.logging.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static final String TAG = TaskExecutor.class.getSimpleName();

    private String threadName;
    private ThreadFactory threadFactory;
    private ScheduledExecutorService executor;
    private HashMap<String, ScheduledFuture<Object>> futures;

    /**
     * Every pool thread is named after index, so index 2 gives the name "2" to all four threads.
     */
    public TaskExecutor(int index) {
        threadName = Integer.toString(index);
        threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, threadName);
            }
        };

        executor = new ScheduledThreadPoolExecutor(4, threadFactory);
        futures = new HashMap<>();
    }

    /**
     * With await true, shutdown still lets scheduled tasks run. With false, shutdownNow interrupts
     * running work and drops the queued tasks.
     */
    public void shutdown(boolean await) {
        if (await) {
            executor.shutdown();
        } else {
            executor.shutdownNow();
        }
        executor = null;
        threadFactory = null;
        if (futures != null) {
            futures.clear();
            futures = null;
        }
    }

    public void schedule(Task2 task) {
        Callable<Object> callable = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Exceptions are caught so each run still posts an event; a failed run posts a
                // null result with success false.
                Object ret = null;
                boolean success;
                try {
                    Logger.verbose(TAG, "Run: " + task.name + " start.");
                    ret = task.callable.call();
                    success = true;
                    Logger.verbose(TAG, "Run: " + task.name + " finish.");
                } catch (Exception e) {
                    success = false;
                    Logger.verbose(TAG, "Run: " + task.name + " failed.");
                    e.printStackTrace();
                }

                // The event is posted from the pool thread.
                TaskResult taskResult = new ThreadTaskEvent(threadName, task.name, ret, task.callback, success);
                EventBus.getDefault().post(taskResult);

                return ret;
            }
        };

        ScheduledFuture<Object> future = executor.schedule(callable, task.delayMillis, TimeUnit.MILLISECONDS);
        // Futures are keyed by the task's hash as text, so scheduling the same Task2 twice
        // replaces the stored future.
        futures.put(task.hashCode() + "", future);
    }

    /**
     * execute, addTask and submit all just call schedule.
     */
    public void execute(Task2 task) {
        schedule(task);
    }

    public void addTask(Task2 task) {
        schedule(task);
    }

    public void submit(Task2 task) {
        schedule(task);
    }
}
