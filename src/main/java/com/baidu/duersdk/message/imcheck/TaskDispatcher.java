/*
 * Background thread that runs queued check tasks one at a time. quit sets the flag and interrupts
 * a blocked take. It also stops a running CheckPassagewayRunnable directly, because that task's
 * loop does not check for interrupts.
 */
package com.baidu.duersdk.message.imcheck;

import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;

public class TaskDispatcher extends Thread {
	private BlockingQueue<Task> mQueue;
	private boolean mQuit;
    private Task task;
	public TaskDispatcher(BlockingQueue<Task> queue) {
		this.mQueue = queue;
	}

	public void quit() {
		mQuit = true;
		interrupt();
		if(task instanceof CheckPassagewayRunnable){
			((CheckPassagewayRunnable)task).quit();
		}
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			try {
				task = mQueue.take();
				task.run();
			} catch (InterruptedException e) {
				if (mQuit) {
                    Log.v("jianchuanli,im","退出");
					return;
				}
				continue;
			}
		}

	}
}
