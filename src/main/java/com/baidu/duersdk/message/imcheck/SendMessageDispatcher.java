/*
 * Background thread that takes SendMessageTasks from a shared queue and runs them one at a time.
 * quit ends the current task without saving it and interrupts a blocked take.
 */
package com.baidu.duersdk.message.imcheck;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

public class SendMessageDispatcher extends Thread {
	private BlockingQueue<SendMessageTask> queue;
	private boolean mQuit;
	SendMessageTask task;
	public SendMessageDispatcher(BlockingQueue queue) {
		this.queue = queue;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			try {
				task = queue.take();
				task.run();
			} catch (InterruptedException e) {
				if (mQuit) {
					return;
				}
				continue;
			}
		}
	}

	public void quit() {
		if (task != null) {
			task.complete(false);
		}
		mQuit = true;
		interrupt();
	}
}
