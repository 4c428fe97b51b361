package org.velreren.basecore.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * After a task finishes and the queue is empty, marks the pool idle and
 * notifies all threads waiting on the lock. </p>
 * 
 */
public class WaitableThreadPoolExecutor extends ThreadPoolExecutor
{
     private boolean idle = false;
     private Object lock = new Object();

     public WaitableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, 
    		 BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
          super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
     }

     @Override
     protected void afterExecute(Runnable r, Throwable t) {
          super.afterExecute(r, t);
          // The idle flag is set under the lock and waiters are woken when the queue looks empty
          // after a task; running tasks on other threads are not checked.
          synchronized(lock) {
               if (this.getQueue().size() == 0) {
                    idle = true;
                    lock.notifyAll();
               }
          }
     }

}
