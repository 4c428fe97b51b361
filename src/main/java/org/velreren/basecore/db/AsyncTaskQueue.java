/*
 * Runs database tasks one at a time on one background thread and reports completions to the main
 * thread. enqueue adds to pendingTasks and wakes the worker; run polls tasks in arrival order,
 * calls process, cancels any pending timeout message for that task, then posts a completion
 * message that the main-looper handler turns into callBack.
 */
package org.velreren.basecore.db;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

import com.velreren.baselib.utils.ExceptionUtils;

public class AsyncTaskQueue extends Thread {
	private Queue<DbTask> pendingTasks = new LinkedList<DbTask>();

	public AsyncTaskQueue() {
		super("AsyncTaskQueue");
	}

	private boolean quit = false;
	
	private final static Handler callbackHandler  = new android.os.Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				((DbTask)msg.obj).callBackTimeout();
				break;
			case 1:
				((DbTask)msg.obj).callBack();
				break;
			}
		}
	};

	public void run() {

		try {

			DbTask task = null;

			while (!quit) {
				synchronized (pendingTasks) {
					if (pendingTasks.isEmpty()) {
						// After waking, the loop goes back to check quit and emptiness again,
						// which covers spurious wakeups.
						pendingTasks.wait();
						continue;
					}

					task = pendingTasks.poll();
				}

				try {
					task.process();
				} catch (RuntimeException e) {
					ExceptionUtils.logException(e);
					continue;
				}
				callbackHandler.removeMessages(2, task);
				callbackHandler.obtainMessage(1, task).sendToTarget();
			}
		} catch (InterruptedException e) {
			ExceptionUtils.logException(e);
			Thread.currentThread().interrupt();
		}
	}

	public void enqueue(DbTask task) {
		synchronized (pendingTasks) {
			pendingTasks.offer(task);
			pendingTasks.notifyAll();
		}
	}
}
