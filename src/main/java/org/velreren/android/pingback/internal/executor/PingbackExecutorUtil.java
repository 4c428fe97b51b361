/*
 * Public entry points to the package-private pools. sendPingbacks runs RequestFactory.send on the
 * request pool, and saveToDatabase runs insertAll on the database pool; each wraps its list in a
 * PingbackTask so a rejection handler can get the pingbacks back. executeOnScheduler passes any
 * runnable to the single-thread scheduler pool, and setDatabase sets the data source that rejected
 * tasks are saved into.
 */
package org.velreren.android.pingback.internal.executor;

import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.log.PingbackLogger;
import org.velreren.android.pingback.internal.sender.RequestFactory;
import org.velreren.android.pingback.internal.sender.SendCallback;

public class PingbackExecutorUtil {
	public static void setDatabase(PingbackDataSource database) {
		PingbackExecutors.setDatabase(database);
	}

	public static void executeOnScheduler(Runnable runnable) {
		PingbackExecutors.getSchedulerExecutor().execute(runnable);
	}

	/**
	 * 发送pingback
	 */
	public static void sendPingbacks(final List<Pingback> pingbacks, final SendCallback callback) {
		// A null or empty list returns without queueing anything, so the callback is never handed
		// on for it.
		if (pingbacks == null || pingbacks.isEmpty()) {
			return;
		}

		PingbackExecutors.getRequestExecutor().execute(
				new PingbackTask(pingbacks) {
					@Override
					public void run() {
						final int count = pingbacks.size();
						long time = System.currentTimeMillis();

						if (PingbackLogger.isEnabled()) {
							PingbackLogger.verbose("PingbackManager.PingbackExecutorUtil", "[senderExecutor][",
									time, "] Start sending pingbacks count: ", count, " - ", pingbacks);
						}

						// Runs on a request-pool thread. If that pool rejects the task, the list
						// is saved to the database instead of being sent.
						RequestFactory.send(pingbacks, callback);

						if (PingbackLogger.isEnabled()) {
							PingbackLogger.verbose("PingbackManager.PingbackExecutorUtil", "[senderExecutor][",
									time, "] Done sending pingbacks count: ", count);
						}
					}
				});
	}

	public static void saveToDatabase(final List<Pingback> pingbacks, final PingbackDataSource dataSource) {
		if (dataSource == null ||
				pingbacks == null || pingbacks.isEmpty()) {
			return;
		}

		PingbackExecutors.getDbExecutor().execute(new PingbackTask(pingbacks) {
			@Override
			public void run() {
				// The inserted count is only logged. Every pingback is recycled once the insert
				// returns, so callers must not use the pingbacks after handing them to this
				// method.
				final int addedCount = dataSource.insertAll(pingbacks);

				for (Pingback pingback : pingbacks) {
					pingback.recycle();
				}

				PingbackLogger.verbose("PingbackManager.PingbackExecutorUtil", "[databaseExecutor] Saved pingback count ",
						String.valueOf(addedCount));
			}
		});
	}
}
