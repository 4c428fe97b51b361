/*
 * Lazily builds three pools shared across the process: request and database pools sized from the
 * CPU count, and a one-thread scheduler pool. Each getter uses double-checked locking on the class
 * together with a volatile field. When the request or scheduler pool rejects a PingbackTask, its
 * pingbacks go through saveToDatabase into the database set by setDatabase. When the database pool
 * rejects one, the loss is reported and, with logging enabled, thrown.
 */
package org.velreren.android.pingback.internal.executor;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.log.PingbackLogger;

/**
 * 维护线程池
 *
 */
class PingbackExecutors {

	private static volatile ThreadPoolExecutor requestExecutor;
	private static volatile ThreadPoolExecutor dbExecutor;
	private static volatile ThreadPoolExecutor schedulerExecutor;
	/**
	 * Read by the shared rejection handler; while it is null, saveToDatabase returns without
	 * saving, so rejected pingbacks are lost.
	 */
	private static PingbackDataSource database;
	/**
	 * -1 means not yet computed; initPoolSize sets it the first time a request or database pool is
	 * built.
	 */
	private static int poolSize = -1;

	private static final RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler() {
		@Override
		public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
			PingbackLogger.verbose("PingbackManager.PingbackExecutorFactory", "Rejected: saving rejected pingbacks.");

			// Only a PingbackTask carries pingbacks, so any other rejected runnable, such as one
			// passed through executeOnScheduler, is dropped without a report.
			if (runnable instanceof PingbackTask) {
				PingbackExecutorUtil.saveToDatabase(((PingbackTask) runnable).getPingbacks(), database);
			}
		}
	};

	public static void setDatabase(PingbackDataSource database) {
		PingbackExecutors.database = database;
	}

	private PingbackExecutors() {}

	/**
	 * 获取发送线程池
	 */
	static ThreadPoolExecutor getRequestExecutor() {
		if (requestExecutor == null) {
			synchronized (PingbackExecutors.class) {
				if (requestExecutor == null) {
					requestExecutor = new ExecutorImpl(buildRequestConfig());
				}
			}
		}

		return requestExecutor;
	}


	static ThreadPoolExecutor getSchedulerExecutor() {
		if (schedulerExecutor == null) {
			synchronized (PingbackExecutors.class) {
				if (schedulerExecutor == null) {
					schedulerExecutor = new ExecutorImpl(buildSchedulerConfig());
				}
			}
		}

		return schedulerExecutor;
	}

	/**
	 * 获取数据库存储线程池
	 */
	static ThreadPoolExecutor getDbExecutor() {
		if (dbExecutor == null) {
			synchronized (PingbackExecutors.class) {
				if (dbExecutor == null) {
					dbExecutor = new ExecutorImpl(buildDbConfig());
				}
			}
		}

		return dbExecutor;
	}

	/**
	 * Clamps the processor count to 2..4: 1 core gives 2 and 8 cores give 4, so the request and
	 * database pools have 2 to 4 core threads and at most 6 threads in all.
	 */
	private static void initPoolSize() {
		if (poolSize <= 0) {
			int core = Runtime.getRuntime().availableProcessors();

			if (core < 2) {
				core = 2;
			} else if (core > 4) {
				// 最多限制为4个线程
				core = 4;
			}

			poolSize = core;
		}
	}

	/**
	 * 创建发送线程池配置
	 */
	private static ExecutorImpl.Builder buildRequestConfig() {
		initPoolSize();

		// With a 3000-slot queue, threads beyond poolSize start only when the queue is full; a
		// task is rejected once the queue is full and poolSize + 2 threads are busy.
		return new ExecutorImpl.Builder()
				.setCorePoolSize(poolSize)
				.setMaxPoolSize(poolSize + 2)
				.setKeepAlive(30, TimeUnit.SECONDS)
				.setThreadName("PbReq")
				.setQueueCapacity(3000)
                .setRejectionHandler(rejectionHandler);
	}

	/**
	 * 创建调度用线程池配置，仅1个线程
	 */
	private static ExecutorImpl.Builder buildSchedulerConfig() {
		// One thread and a 3000-slot queue, so scheduled runnables run one at a time in the order
		// they were submitted.
		return new ExecutorImpl.Builder()
				.setCorePoolSize(1)
				.setMaxPoolSize(1)
				.setKeepAlive(30, TimeUnit.SECONDS)
				.setThreadName("PbScheduler")
				.setQueueCapacity(3000)
				.setRejectionHandler(rejectionHandler);
	}

	/**
	 * 创建数据库线程池配置
	 */
	private static ExecutorImpl.Builder buildDbConfig() {
		initPoolSize();

		// This pool receives the pingbacks that the other two reject, so its own handler cannot
		// pass them on; it reports the loss instead of saving.
		return new ExecutorImpl.Builder()
				.setCorePoolSize(poolSize)
				.setMaxPoolSize(poolSize + 2)
				.setKeepAlive(30, TimeUnit.SECONDS)
				.setThreadName("PbDb")
				.setQueueCapacity(10000)
				.setRejectionHandler(new RejectedExecutionHandler() {
					@Override
					public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
						// The exception is only built as the cause for the report and the rethrow,
						// and is not thrown by itself. For runnables other than PingbackTask the
						// message stays empty, yet they are still rethrown when logging is
						// enabled.
						RejectedExecutionException throwable = new RejectedExecutionException();
						String errorMsg = "";
						if (runnable instanceof PingbackTask) {
							StringBuilder builder = new StringBuilder();
							List<Pingback> pingbacks = ((PingbackTask) runnable).getPingbacks();
							if (pingbacks != null) {
								builder.append("Pingback lost ").append(pingbacks.size());
							}
							errorMsg = builder.toString();
							org.velreren.android.pingback.internal.util.PingbackLogger.log("PM_PingbackDropped", errorMsg, throwable, true);
						}

						if (PingbackLogger.isEnabled()) {
							throw new RuntimeException(errorMsg, throwable);
						}
					}
				});
	}
}
