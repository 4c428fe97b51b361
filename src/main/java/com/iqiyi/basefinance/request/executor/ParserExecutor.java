/*
 * A process-wide holder for a thread pool that runs parsing work. The single instance is created
 * lazily, but the pool itself exists only after initExecutor is called, so getExecutor returns
 * null until then. Worker threads get sequential names for identification in thread dumps.
 */
package com.iqiyi.basefinance.request.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ParserExecutor {

    /**
     * Capacity of 20: a ThreadPoolExecutor starts threads beyond corePoolSize only once this queue
     * is full, and rejects tasks when both the queue and maxPool are full.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(20);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "ParserThreadPool#" + counter.getAndIncrement());
        }
    };

    private ThreadPoolExecutor executor = null;

    /**
     * Holder idiom: INSTANCE is built when getInstance first loads this class, and JVM class
     * initialisation makes that creation happen once even under concurrent calls.
     */
    private static class Holder {
        private static ParserExecutor INSTANCE = new ParserExecutor();
    }

    private ParserExecutor() {
    }

    public static ParserExecutor getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Each call builds a new pool and replaces the reference, reusing the same static queue and
     * thread factory.
     */
    public void initExecutor(int corePoolSize, int maxPool) {
        // Builds a pool bounded by corePoolSize and maxPool on workQueue and threadFactory. Idle
        // threads above the core size are reclaimed after 60 seconds.
        executor = new ThreadPoolExecutor(corePoolSize, maxPool, 60L, TimeUnit.SECONDS, workQueue,
                threadFactory);
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
