/*
 * Checks two background-work paths. First, a TaskExecutor task whose completion is posted on the
 * default EventBus as a ThreadTaskEvent and as a TaskResult. Second, the AsyncTasks queue of
 * DbTasks, which must keep going after one task throws. The listeners are registered only for the
 * first test and removed in finally, so no later test receives their events.
 */
package com.iqiyi.vr.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.basecore.db.AsyncTasks;
import org.velreren.basecore.db.DbTask;

import com.velreren.vr.app.VRApplication;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplication.class)
public class TaskExecutorTest {

    /**
     * The latch starts at 2, one count for each event type. The fields are volatile because the
     * bus can deliver events on a thread other than the one awaiting the latch.
     */
    public static class Listeners {
        final CountDownLatch done = new CountDownLatch(2);
        volatile ThreadTaskEvent fragmentEvent;
        volatile TaskResult screenEvent;

        // what fragments listen for
        @Subscribe
        public void onThreadTask(ThreadTaskEvent event) {
            fragmentEvent = event;
            done.countDown();
        }

        // what activities and the task manager listen for
        @Subscribe
        public void onTaskResult(TaskResult result) {
            screenEvent = result;
            done.countDown();
        }
    }

    @Test
    public void aFinishedTaskReachesBothKindsOfListener() throws Exception {
        Listeners listeners = new Listeners();
        EventBus.getDefault().register(listeners);
        try {
            // The 7 given here is expected back in the event as the thread name "7".
            TaskExecutor executor = new TaskExecutor(7);
            executor.execute(new CallableTask("load", new Callable<Object>() {
                @Override
                public Object call() {
                    return "loaded";
                }
            }, 0, null));
            // Waits at most five seconds for both events. A false result means at least one event
            // type never arrived.
            assertTrue(listeners.done.await(5, TimeUnit.SECONDS));
            assertEquals("load", listeners.fragmentEvent.taskName);
            assertEquals("7", listeners.fragmentEvent.threadName);
            assertEquals("loaded", listeners.screenEvent.result);
            assertTrue(listeners.screenEvent.success);
        } finally {
            EventBus.getDefault().unregister(listeners);
        }
    }

    @Test
    public void aDatabaseTaskRunsAfterAnEarlierOneFailed() throws Exception {
        final AtomicBoolean calledBack = new AtomicBoolean();
        // This first task throws and has no callback. The second task does nothing but carries a
        // Runnable; if that Runnable runs, the queue survived the failure.
        AsyncTasks.post(new DbTask(null) {
            @Override
            protected void doInBackground() {
                throw new IllegalStateException("disk full");
            }
        });
        AsyncTasks.post(new DbTask(new Runnable() {
            @Override
            public void run() {
                calledBack.set(true);
            }
        }) {
            @Override
            protected void doInBackground() {
            }
        });
        // Runs up to 500 rounds of 10 ms, about five seconds. Each round drains the main looper,
        // where the callback is expected to run, and the loop stops as soon as the flag is set.
        for (int i = 0; i < 500 && !calledBack.get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(calledBack.get());
    }
}
