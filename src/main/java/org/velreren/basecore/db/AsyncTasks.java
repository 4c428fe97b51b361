/*
 * Lazily creates and starts one shared AsyncTaskQueue under a lock on the first post, then hands
 * every task to it.
 */
package org.velreren.basecore.db;

public class AsyncTasks {
	private static AsyncTaskQueue queue;
	private static Object lock = new Object();

	private static void ensureStarted() {
		synchronized (lock) {
			if (queue == null) {
				queue = new AsyncTaskQueue();
				queue.start();
			}
		}
	}

	public static void post(DbTask t) {
		ensureStarted();
		queue.enqueue(t);
	}
}
