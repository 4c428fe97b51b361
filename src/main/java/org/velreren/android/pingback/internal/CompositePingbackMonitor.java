/*
 * Fans each monitor callback (reset, record, action) out to a read-only list of monitors that
 * MonitorFactory builds once, when the class loads, and hands out one lazily created instance.
 * Each delegate call is wrapped so that, with logging disabled, a monitor that throws is reported
 * and the remaining monitors still get the event.
 */
package org.velreren.android.pingback.internal;

import java.util.Collections;
import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackAction;
import org.velreren.android.pingback.internal.log.PingbackLogger;
import org.velreren.android.pingback.internal.monitor.Monitor;
import org.velreren.android.pingback.internal.monitor.MonitorFactory;

/**
 * 负责管理所有的监控者，将接收的消息统一分发给各个监控者
 */
public class CompositePingbackMonitor implements Monitor {
	/**
	 * Double-checked locking: volatile lets threads that skip the lock still see a fully built
	 * instance.
	 */
	private static volatile CompositePingbackMonitor instance;
	private static final List<Monitor> monitors = Collections.unmodifiableList(MonitorFactory.createMonitors());

	public static CompositePingbackMonitor getInstance() {
		if (instance == null) {
			synchronized (CompositePingbackMonitor.class) {
				if (instance == null) {
					instance = new CompositePingbackMonitor();
				}
			}
		}

		return instance;
	}

	@Override
	public void reset() {
		for (Monitor monitor : monitors) {
			try {
				monitor.reset();
			} catch (Exception e) {
				reportMonitorError(monitor, e);
			}
		}
	}

	@Override
	public String getName() {
		return "MainPingbackMonitor";
	}

	@Override
	public void onRecord(Pingback pingback) {
		for (Monitor monitor : monitors) {
			try {
				monitor.onRecord(pingback);
			} catch (Exception e) {
				reportMonitorError(monitor, e);
			}
		}
	}

	@Override
	public void onAction(Pingback pingback, PingbackAction status) {
		for (Monitor monitor : monitors) {
			try {
				monitor.onAction(pingback, status);
			} catch (Exception e) {
				reportMonitorError(monitor, e);
			}
		}
	}

	/**
	 * With logging enabled the failure is rethrown wrapped, which also ends the caller's loop at
	 * that monitor. Otherwise it is logged and reported under a key built from the monitor's name,
	 * so a monitor named "X" gives "PM_Monitor_exception_X".
	 */
	private void reportMonitorError(Monitor monitor, Exception e) {
		if (PingbackLogger.isEnabled()) {
			throw new RuntimeException(e);
		}

		PingbackLogger.error("PingbackManager.PingbackMonitor", e);
		org.velreren.android.pingback.internal.util.PingbackLogger.log("PM_Monitor_exception_" + monitor.getName(), "", e, true);
	}
}
