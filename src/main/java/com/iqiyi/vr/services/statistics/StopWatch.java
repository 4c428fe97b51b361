/*
 * Measures wall-clock milliseconds since construction or the last reset, minus pausedTime, using
 * System.currentTimeMillis; getElapsed returns 0 for any negative result.
 */
package com.iqiyi.vr.services.statistics;

public class StopWatch {
	private long startTime;
	private long pausedTime;
	private long lastMark;

	public StopWatch() {
		this.pausedTime = 0L;
		this.lastMark = -1L;
		reset();
	}

	public void reset() {
		this.startTime = System.currentTimeMillis();
		this.pausedTime = 0L;
	}

	public long getElapsed() {
		long elapsed = System.currentTimeMillis() - this.startTime - this.pausedTime;
		return elapsed > 0L ? elapsed : 0L;
	}
}
