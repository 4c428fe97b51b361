/*
 * Owns one shared `TaskExecutor` and delivers its finished-task results back on the main thread.
 * The executor is tagged with this instance's hash code. An EventBus subscriber then forwards only
 * those `TaskResult`s whose thread name equals that tag to their callbacks.
 */
package com.iqiyi.vr.ui.features.other;

import com.iqiyi.vr.common.task.TaskExecutor;
import com.iqiyi.vr.common.task.TaskResult;
import com.iqiyi.vr.common.logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThreadTaskManager {

    private static String TAG = ThreadTaskManager.class.getSimpleName();

    private static volatile ThreadTaskManager instance;

    /**
     * Double-checked locking on a volatile field ensures only one instance is constructed, even
     * when first access comes from several threads.
     */
    public static ThreadTaskManager getInstance() {
        if (instance == null) {
            synchronized (ThreadTaskManager.class) {
                if (instance == null) {
                    instance = new ThreadTaskManager();
                }
            }
        }
        return instance;
    }

    public TaskExecutor getTaskExecutor() {
        return executor;
    }

    private TaskExecutor executor;

    private ThreadTaskManager() {
        executor = new TaskExecutor(hashCode());
        // Registration happens in the constructor, so the subscriber is active as soon as the
        // instance exists.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThreadTaskFinish(TaskResult result) {
        Logger.verbose(TAG, "onThreadTaskFinish: " + result.taskName);
        Logger.verbose(TAG, "onThreadTaskFinish: " + result.threadName);
        if (result.callback != null) {
            // A result is forwarded only if its thread name is this instance's hash code as a
            // string. Results posted by other executors with a different tag are only logged.
            if (result.threadName.equals(hashCode() + "")) {
                result.callback.onTaskFinish(result.success, result.result);
            }
        }
    }
}
