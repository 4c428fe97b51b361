/*
 * Base Runnable that holds the pingback list it works on, so a rejection handler can get back the
 * data of a task it could not run. The single-pingback constructor wraps the pingback in an
 * immutable one-element list, and a null pingback leaves the list null.
 */
package org.velreren.android.pingback.internal.executor;

import java.util.Collections;
import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * 持有pingback列表的任务基类
 */
public abstract class PingbackTask implements Runnable {
	protected final List<Pingback> pingbacks;

	public PingbackTask(List<Pingback> pingbacks) {
		super();
		this.pingbacks = pingbacks;
	}

	public PingbackTask(Pingback pingback) {
		super();
		if (pingback != null) {
			pingbacks = Collections.singletonList(pingback);
		} else {
			pingbacks = null;
		}
	}

	public List<Pingback> getPingbacks() {
		return pingbacks;
	}
}
