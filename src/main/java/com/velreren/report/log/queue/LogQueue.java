/*
 * Thin wrapper over an unbounded LinkedBlockingQueue that buffers log bytes.
 */
package com.velreren.report.log.queue;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

public class LogQueue<E> {
    private LinkedBlockingQueue<E> queue = new LinkedBlockingQueue<>();

    public void enqueue(E e) {
        if (queue == null) {
            Log.v("LogRecord/QueueFactory", "mLinkedBlockingQueue is null");
        } else {
            try {
                // put never waits on an unbounded queue; if the thread is interrupted the element
                // is dropped and the trace printed.
                queue.put(e);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void clear() {
        if (queue == null) {
            Log.v("LogRecord/QueueFactory", "mLinkedBlockingQueue is null");
        } else {
            queue.clear();
        }
    }
}
