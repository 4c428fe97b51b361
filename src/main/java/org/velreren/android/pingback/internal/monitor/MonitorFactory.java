/*
 * Builds a fresh list of monitors on each call, holding one new FrequencyMonitor.
 */
package org.velreren.android.pingback.internal.monitor;

import java.util.LinkedList;
import java.util.List;

public class MonitorFactory {
    public static List<Monitor> createMonitors() {
        List<Monitor> monitors = new LinkedList<>();
        monitors.add(new FrequencyMonitor());
        return monitors;
    }
}
