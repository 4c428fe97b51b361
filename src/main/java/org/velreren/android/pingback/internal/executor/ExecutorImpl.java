/*
 * A ThreadPoolExecutor whose settings come from a Builder: a LinkedBlockingQueue bounded by
 * queueCapacity, a thread factory that makes named minimum-priority threads, and the builder's
 * rejection handler. execute logs the current queue depth before passing the task on.
 */
package org.velreren.android.pingback.internal.executor;

import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.android.pingback.internal.log.PingbackLogger;

/**
 * 线程池配置
 *
 */
class ExecutorImpl extends ThreadPoolExecutor {

	private String name;

	private BlockingQueue<Runnable> queue;

	ExecutorImpl(Builder builder) {
		// The queue is bounded, so extra threads up to maxPoolSize start only once it holds
		// queueCapacity tasks, and after that the rejection handler runs. A handler must be set,
		// because ThreadPoolExecutor throws NullPointerException for a null one.
		super(builder.corePoolSize,
				builder.maxPoolSize,
				builder.keepAlive,
				builder.keepAliveUnit,
				new LinkedBlockingQueue<Runnable>(builder.queueCapacity),
				new PingbackThreadFactory(builder.threadName),
				builder.rejectionHandler);

		name = builder.threadName;
		queue = getQueue();
	}

	@Override
	public void execute(Runnable command) {
		// The size is read before the command is queued, so it does not count this command.
		PingbackLogger.debug("PingbackManager.ExecutorImpl", name, " Queue size: ", queue.size());
		super.execute(command);
	}

	/**
	 * The defaults describe one thread with a 30 s keep-alive and a 1000-slot queue.
	 */
	static class Builder {
		private int corePoolSize = 1;
		private int maxPoolSize = 1;
		private int keepAlive = 30;
		private TimeUnit keepAliveUnit = TimeUnit.SECONDS;
		private int queueCapacity = 1000;
		private String threadName = "Pingback";

		private RejectedExecutionHandler rejectionHandler = null;
		Builder setCorePoolSize(int corePoolSize) {
			this.corePoolSize = corePoolSize;
			return this;
		}

		Builder setMaxPoolSize(int maxPoolSize) {
			this.maxPoolSize = maxPoolSize;
			return this;
		}

		Builder setKeepAlive(int keepAlive, TimeUnit keepAliveUnit) {
			this.keepAlive = keepAlive;
			this.keepAliveUnit = keepAliveUnit;
			return this;
		}

		Builder setQueueCapacity(int queueCapacity) {
			this.queueCapacity = queueCapacity;
			return this;
		}

		Builder setRejectionHandler(RejectedExecutionHandler handler) {
			this.rejectionHandler = handler;
			return this;
		}

		Builder setThreadName(String threadName) {
			this.threadName = threadName;
			return this;
		}
	}

	private static class PingbackThreadFactory implements ThreadFactory {
		private int threadCount = 0;
		private String threadNamePrefix = "PbThread-";

		PingbackThreadFactory(String threadName) {
			// A null or empty name keeps the "PbThread-" prefix, which gives names such as
			// "PbThread--0".
			if (!TextUtils.isEmpty(threadName)) {
				threadNamePrefix = threadName;
			}
		}

		@Override
		public Thread newThread(Runnable runnable) {
			// Names are the prefix, a dash and an index that starts at 0 and goes up by one for
			// each thread created, e.g. "PbReq-0", then "PbReq-1".
			Thread thread = new Thread(null, runnable, threadNamePrefix + "-" + threadCount);
			threadCount ++;
			thread.setPriority(Thread.MIN_PRIORITY);

			return thread;
		}
	}
}
