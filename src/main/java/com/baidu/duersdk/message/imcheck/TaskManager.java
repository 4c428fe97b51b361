/*
 * Process-wide owner of two priority queues, one for check tasks and one for send tasks, each
 * served by DEFAULT_MAX_POOL background threads. addTask and addSendTask only enqueue, so tasks
 * wait until start has launched dispatchers. stop shuts everything down and drops the singleton,
 * so the next getInstance starts fresh.
 */
package com.baidu.duersdk.message.imcheck;

import java.util.concurrent.PriorityBlockingQueue;

public class TaskManager {
	
	private static final int DEFAULT_MAX_POOL = 1;

	/**
	 * No comparator is given, so every queued Task must be Comparable to the others.
	 */
	private PriorityBlockingQueue<Task> mQueue = new PriorityBlockingQueue<Task>();
	private PriorityBlockingQueue<SendMessageTask> mSendQueue = new PriorityBlockingQueue<SendMessageTask>();
	private volatile static TaskManager mOurInstance;
	private TaskDispatcher[] mTaskDispatchers;
	private SendMessageDispatcher[] mSendMessageDispatcher;

	private TaskManager() {
	}

	public static TaskManager getInstance() {
		if (mOurInstance == null) {
			synchronized (TaskManager.class) {
				if (mOurInstance == null) {
					mOurInstance = new TaskManager();
				}
			}
		}

		return mOurInstance;
	}
	
	public void stop(){
		mQueue.clear();
		stopCheckTask();
		stopSendTask();
		mOurInstance=null;
	}

	/**
	 * Each call creates new threads, and the array keeps only the newest ones, which stopCheckTask
	 * will quit.
	 */
	public void startCheckTask() {
		if (mTaskDispatchers == null) {
			mTaskDispatchers = new TaskDispatcher[DEFAULT_MAX_POOL];
		}
		for (int i = 0; i < mTaskDispatchers.length; i++) {
			TaskDispatcher dispatcher = new TaskDispatcher(mQueue);
			mTaskDispatchers[i] = dispatcher;
			dispatcher.start();
		}
	}

	public void startSendTask() {

		if (mSendMessageDispatcher == null) {
			mSendMessageDispatcher = new SendMessageDispatcher[DEFAULT_MAX_POOL];
		}
		for (int i = 0; i < mSendMessageDispatcher.length; i++) {
			SendMessageDispatcher dispatcher = new SendMessageDispatcher(
					mSendQueue);
			mSendMessageDispatcher[i] = dispatcher;
			dispatcher.start();
		}
	}

	public void stopCheckTask() {
		if (mTaskDispatchers != null) {
			for (int i = 0; i < mTaskDispatchers.length; i++) {
				if (mTaskDispatchers[i] != null) {
					mTaskDispatchers[i].quit();
				}
			}
		}
	}

	public void stopSendTask() {
		if (mSendMessageDispatcher != null) {
			for (int i = 0; i < mSendMessageDispatcher.length; i++) {
				if (mSendMessageDispatcher[i] != null) {
					mSendMessageDispatcher[i].quit();
				}
			}
		}
	}

	/**
	 * Old dispatchers are told to quit before new ones are started on the same queues. Pending
	 * checks are dropped, but pending send tasks are kept for the new send dispatcher.
	 */
	public void start() {
		mQueue.clear();
		stopCheckTask();
		stopSendTask();
		startCheckTask();
		startSendTask();
	}

	public void addTask(Task task) {
		mQueue.add(task);
	}

	public void addSendTask(SendMessageTask task) {
		mSendQueue.add(task);
	}

}
