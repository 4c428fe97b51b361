/*
 * Callbacks linking a channel check to the code that probes each channel and collects results.
 */
package com.baidu.duersdk.message.imcheck;

public interface CheckPassagewayListener {
	
	void readyCheck(final CheckPassagewayRunnable channel,final Passageway passageway);

	void checkComplete(int current);

	void checkTimeOut(CheckPassagewayRunnable channel,final Passageway passageway);
}
