/*
 * Runs tasks on one cached thread pool shared by the whole process, whose threads are numbered
 * ThreadUtils-1, ThreadUtils-2 and so on. submit renames the worker to the caller's name only
 * while the task runs, and post is the same call.
 */
package org.velreren.basecore.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work off the calling thread on a shared pool; the name labels the worker thread.
 */
public class ThreadUtils {
    private static final AtomicInteger count = new AtomicInteger();
    private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ThreadUtils-" + count.incrementAndGet());
        }
    });

    public static void submit(final Runnable runnable, final String name) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                String old = Thread.currentThread().getName();
                Thread.currentThread().setName(name);
                try {
                    runnable.run();
                } finally {
                    // Restoring the name in finally, even when the task throws, keeps a reused
                    // idle thread from carrying the last task's name.
                    Thread.currentThread().setName(old);
                }
            }
        });
    }

    public static void post(Runnable runnable, String name) {
        submit(runnable, name);
    }
}
