package org.velreren.net.thread;

/**
 * Queue sizes that the request pools of the network library are set up with.
 */
public class Registry {
    private static final Registry instance = new Registry();

    /**
     * Both sizes stay 0 until setQueueSizes is called.
     */
    private int minQueueSize;
    private int maxQueueSize;

    public static Registry getInstance() {
        return instance;
    }

    /**
     * Values are stored as given, with no range check. Both are written under one lock.
     */
    public synchronized void setQueueSizes(int minQueueSize, int maxQueueSize) {
        this.minQueueSize = minQueueSize;
        this.maxQueueSize = maxQueueSize;
    }

    public synchronized int getMinQueueSize() {
        return minQueueSize;
    }

    public synchronized int getMaxQueueSize() {
        return maxQueueSize;
    }
}
