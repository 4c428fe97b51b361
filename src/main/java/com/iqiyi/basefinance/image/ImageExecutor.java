/*
 * Thread pool that merges image tasks sharing a tag. While a task with some tag runs, later tasks
 * with the same tag are parked in pendingTasks by key instead of running. When the running task
 * ends, afterExecute removes its tag, passes its result to each parked task with that tag through
 * notifyResult, and drops them from the map. Parking and draining both lock pendingTasks, and
 * execute rechecks the tag under that lock, so a task is either parked before the drain or runs
 * normally.
 */
package com.iqiyi.basefinance.image;

import com.iqiyi.basefinance.image.engine.MemoryImageEngine;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageExecutor extends ThreadPoolExecutor {

	/**
	 * Tags of tasks now running, keyed and valued by the tag itself; pool threads write it and
	 * execute reads it.
	 */
	private ConcurrentHashMap<Object, Object> runningTags = new ConcurrentHashMap<Object, Object>();
	/**
	 * Comes from the constructor's caller and also serves as the lock for parking and draining. A
	 * later task with the same key replaces an earlier parked one.
	 */
	private Map<String, ImageTask> pendingTasks;

	public ImageExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
			RejectedExecutionHandler handler, Map<String, ImageTask> pendingTasks) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				threadFactory, handler);

		this.pendingTasks = pendingTasks;
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		if (r instanceof ImageTask) {
			ImageTask task = (ImageTask) r;
			Object target = task.getTag();
			if (target != null) {
                synchronized (pendingTasks) {
                    runningTags.remove(target);

                    Iterator<Map.Entry<String, ImageTask>> iterator = pendingTasks.entrySet().iterator();
                    while (iterator.hasNext()) {

                        ImageTask pending = iterator.next().getValue();

                        //是否与当前任务的TAG一致
                        if (target.equals(pending.getTag())) {

                            boolean dontExecute = false;

                            //如果是memory image task且没有任务结果，则不去通知
                            if (task.getResult() == null && task instanceof MemoryImageEngine.MemoryTask) {
                                dontExecute = true;
                            }

                            if (!dontExecute) {
                                pending.notifyResult(task.getResult(), false);
                                iterator.remove();
                            }
                        }
                    }
                }
			}
		}

		super.afterExecute(r, t);
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		if (r != null && r instanceof ImageTask) {
			Object target = ((ImageTask) r).getTag();

			if (target != null) {
				runningTags.put(target, target);

                //当runningTags数量大于最大线程数时清空
				int size = runningTags.size();
				// Keeps the set small: once it holds more tags than the maximum pool size, all
				// tags are dropped, including those of tasks still running. Later duplicates of
				// those tasks then run instead of being parked.
				if (size > getMaximumPoolSize()) {
					runningTags.clear();
				}
			}
		}

		super.beforeExecute(t, r);
	}

	@Override
	public void execute(Runnable command) {
		if (command instanceof ImageTask) {
			ImageTask task = (ImageTask)command;

			Object target = task.getTag();
			if (target != null && runningTags.containsKey(target)) {
                // A duplicate task with a null key is dropped: it is neither parked nor run.
                String key = task.getKey();
                //key为null的任务直接忽略
                if (key != null) {
                    boolean parked = false;
                    synchronized (pendingTasks) {
                        // Recheck under the lock: the running task may have finished and drained
                        // since the first check, and in that case this task runs normally.
                        if (runningTags.containsKey(target)) {
                            //放入等待队列，待相同TAG的任务完成后再通知
                            pendingTasks.put(key, task);
                            parked = true;
                        }
                    }
                    if (!parked) {
                        super.execute(command);
                    }
                }
			} else {
				super.execute(command);
			}
		} else {
			super.execute(command);
		}
	}
}
