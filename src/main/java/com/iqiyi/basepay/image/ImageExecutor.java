/*
 * A thread pool that merges image tasks sharing a tag. While one task with a given tag runs, later
 * tasks with that tag are parked in the caller-supplied map under their key instead of being
 * queued. When the running task finishes, each parked task with the same tag gets its result
 * through onTaskResult and is removed. runningTags tracks tags between beforeExecute and
 * afterExecute, and the tasks map also serves as the lock for parking and delivery.
 */
package com.iqiyi.basepay.image;

import com.iqiyi.basepay.image.engine.ImageEngine;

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
     * Used as a set, with each tag mapped to itself; it is filled in beforeExecute, so a tag
     * counts as running only once a worker has started it, not while it is still queued.
     */
    private ConcurrentHashMap<Object,Object>runningTags = new ConcurrentHashMap<Object, Object>();

    private Map<String, ImageTask> tasks;

    public ImageExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
            RejectedExecutionHandler handler ,final Map<String, ImageTask> tasks) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        this.tasks = tasks;
    }

    @Override
    protected void afterExecute(Runnable runnable, Throwable throwable) {
        if(runnable instanceof ImageTask){
            ImageTask task = (ImageTask)runnable;
            Object tag = task.getTaskTag();
            if(tag!=null){
                synchronized (tasks) {
                    runningTags.remove(tag);
                    Iterator<Map.Entry<String, ImageTask>> it = tasks.entrySet().iterator();
                    while (it.hasNext()) {
                        ImageTask imageTask = it.next().getValue();
                        if (tag.equals(imageTask.getTaskTag())) {
                            // An EngineTask that finished with a null result leaves its parked
                            // tasks in the map; any other task delivers its result, null or not,
                            // with isSyncResult false.
                            if (task.getTaskResult() != null
                                || !( task instanceof ImageEngine.EngineTask)) {
                                imageTask.onTaskResult(task.getTaskResult(),false);
                                it.remove();
                            }
                        }
                    }
                }
            }
        }
        super.afterExecute(runnable, throwable);
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        if(runnable!=null){
            if(runnable instanceof ImageTask){
                ImageTask task = (ImageTask)runnable;
                Object tag = task.getTaskTag();
                if(tag!=null){
                    runningTags.put(tag,tag);
                    // Once more tags are tracked than the maximum pool size, the whole set is
                    // emptied, so later tasks with the same tag run instead of being parked.
                    if(runningTags.size()>this.getMaximumPoolSize()){
                        runningTags.clear();
                    }
                }
            }
        }
        super.beforeExecute(thread, runnable);
    }

    @Override
    public void execute(Runnable runnable) {
        if(runnable instanceof ImageTask){
            ImageTask task = (ImageTask)runnable;
            Object tag = task.getTaskTag();
            // 同一tag的任务正在执行时，暂存待其完成后回调结果
            if(tag!=null && runningTags.containsKey(tag)){
                String key = task.getTaskKey();
                // Parked entries are keyed by task key, so a second task with the same key
                // replaces the first; a task with a null key is dropped with no run and no
                // callback.
                if(key!=null){
                    synchronized (tasks){
                        // Checked again under the lock because the running task may have finished
                        // in between; if it has, the task is executed normally.
                        if(runningTags.containsKey(tag)){
                            tasks.put(key, task);
                            return;
                        }
                    }
                } else {
                    return;
                }
            }
        }
        super.execute(runnable);
    }
}
