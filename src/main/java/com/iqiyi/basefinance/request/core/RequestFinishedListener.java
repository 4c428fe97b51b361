/*
 * Owns the shared priority queue and a pool of NetworkDispatcher threads that grows on demand
 * between minThreads and maxThreads. add registers a request in inFlight, may start a dispatcher,
 * stamps a sequence number and enqueues it; finish removes it from inFlight again. threadCount
 * tracks live dispatchers: it rises in startDispatcher and falls when a dispatcher quits or is
 * retired through shouldExit. All results go through one ResponseDelivery bound to the main
 * looper.
 */
package com.iqiyi.basefinance.request.core;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basefinance.request.NetworkLog;
import com.iqiyi.basefinance.request.Request2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A queue that dispatches {@link Request2}.
 */
public class RequestFinishedListener {

    private final int minThreads;
    private final int maxThreads;

    private List<NetworkDispatcher> dispatchers;
    private final BasicNetwork network;
    private final ResponseDelivery delivery;
    /**
     * Multiplier in shouldExit's comparison; it stays 1 here.
     */
    private int threadFactor = 1;

    /**
     * Starts at zero, so the first sequence handed out is 1.
     */
    private AtomicInteger sequence = new AtomicInteger();

    /**
     * Guarded by synchronizing on the set itself, in add and finish.
     */
    private final Set<Request2<?>> inFlight = new HashSet<>();

    /**
     * Has no comparator, so requests come out in Request2's natural ordering; every dispatcher
     * takes from it.
     */
    private final PriorityBlockingQueue<Request2<?>> queue = new PriorityBlockingQueue<>();

    /**
     * Also supplies dispatcher name indexes, so a name number can come back after a thread
     * retires.
     */
    private AtomicInteger threadCount = new AtomicInteger(0);

    public RequestFinishedListener(BasicNetwork network, int minCount, int maxCount) {
        this.network = network;
        this.dispatchers = Collections.synchronizedList(new ArrayList<NetworkDispatcher>());
        this.delivery = new ResponseDelivery(new Handler(Looper.getMainLooper()));

        minThreads = minCount;
        maxThreads = maxCount;
    }


    /**
     * Starts the dispatchers in this queue.
     */
    public void start() {
        // Stops any running dispatchers and starts exactly one; add starts further ones.
        stop();  // Make sure any currently running dispatchers are stopped.
        startDispatcher();
    }

    private void startDispatcher(){
        NetworkDispatcher dispatcher = new NetworkDispatcher(this, queue, network, delivery, nextThreadIndex());
        dispatchers.add(dispatcher);

        // The count already includes this dispatcher. Example: maxThreads 4 and three running
        // gives 4, and 4 <= 4 makes it blocking; one pushing the count to 5 polls and may retire.
        if (threadCount.intValue() <= maxThreads) {
            dispatcher.setBlocking(true);
        }
        dispatcher.start();
    }

    /**
     * Stops all dispatchers in this queue
     */
    public void stop() {
        // quit only signals each thread; threadCount falls later, as each one wakes from its
        // interrupt.
        for (int i = 0; i < dispatchers.size(); i++) {
            if (dispatchers.get(i) != null) {
                dispatchers.get(i).quit();
            }
        }
        dispatchers.clear();
    }

    /**
     * Gets a sequence number.
     */
    public int nextSequence() {
        return sequence.incrementAndGet();
    }

    /**
     * Adds a request to the dispatching queue.
     */
    public <T> Request2<T> add(Request2<T> request) {
        // Tag the request as belonging to this queue and add it to the set of current requests.
        request.setFinishedListener(this);
        synchronized (inFlight) {
            // The check and start happen under the inFlight lock, so concurrent add calls see each
            // other's count. The queue size here does not yet include this request.
            if(shouldAddDispatcher()){
                startDispatcher();
            }
            inFlight.add(request);
        }

        // Tag the request with a sequence number.
        request.setSequence(nextSequence());
        request.addMarker("add-to-queue");

        queue.add(request);
        return request;
    }

    public int nextThreadIndex() {
        return threadCount.incrementAndGet();
    }

    public int releaseThread() {
        return threadCount.decrementAndGet();
    }

    private void removeDispatcher(NetworkDispatcher dispatcher) {
        if (dispatcher != null && dispatchers != null && dispatchers.remove(dispatcher)) {
            if (NetworkLog.isDebug) {
                NetworkLog.debug("PayRequestQueue->removeNetworkDispatcher success!");
            }
            // Released only when removal succeeded, so a dispatcher is not counted off twice.
            releaseThread();
        }
    }

    private boolean shouldAddDispatcher() {
        int curThreadCount = threadCount.intValue();
        int requCount = queue.size();
        // Example: with 1 thread, maxThreads 4 and an empty queue this is false; with 2 requests
        // waiting it is true.
        return (curThreadCount < maxThreads && requCount > 0) || (curThreadCount < minThreads && curThreadCount < requCount);
    }

    /**
     * Synchronized so idle dispatchers decide and remove one at a time. Example: 3 threads and 2
     * queued gives 3 > 2, so a non-blocking dispatcher retires; blocking ones never do.
     */
    public synchronized boolean shouldExit(NetworkDispatcher dispatcher) {
        int requCount = queue.size();
        int curThreadCount = threadCount.intValue();
        if (NetworkLog.isDebug) {
            NetworkLog.debug("PayRequestQueue->requCount:%s,curThreadCount:%s," + "dispatch is core:%s", requCount + "", curThreadCount + "", String.valueOf(dispatcher.isBlocking()));
        }

        boolean exit = curThreadCount * threadFactor > requCount;
        if (!dispatcher.isBlocking() && exit) {
            removeDispatcher(dispatcher);
            return true;
        }
        return false;

    }


    /**
     * Indicates that processing of the given payRequest has finished.
     */
    public <T> void finish(Request2<T> request) {
        // Remove from the set of requests currently being processed.
        synchronized (inFlight) {
            // Removes the request from the in-flight set under the same lock as add.
            inFlight.remove(request);
        }
    }

}
