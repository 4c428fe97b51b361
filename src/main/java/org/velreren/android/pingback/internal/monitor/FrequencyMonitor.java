/*
 * Watches how fast non-ACCUMULATE pingbacks go out and reports bursts. onRecord stamps each
 * pingback with the current time, and onAction later compares that stamp with the previous handled
 * pingback's stamp. Gaps of at most 200 ms extend a burst and record the url and params in
 * history. The first larger gap closes the burst: 15 or more close pingbacks force a report, 10 or
 * more report only when debug logging is on, and then the burst state is cleared.
 */
package org.velreren.android.pingback.internal.monitor;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackAction;
import org.velreren.android.pingback.SendPolicy;
import org.velreren.android.pingback.internal.log.PingbackLogger;

/**
 * 上报频率监控器
 */
class FrequencyMonitor extends BaseMonitor {
    private static final int QUEUE_MAX_COUNT = 15;
    private static final int LOG_THRESHOLD = 10;
    private static final int FREQUENCY_THRESHOLD = 200;
    private static final int SAMPLING_COUNT = 100000;
    private static final int SAMPLING_THRESHOLD = 10;
    /**
     * Track time of the last pingback handled in onAction; it is -1 until the first one.
     */
    private long lastTimestamp = -1;
    /**
     * Track time of the pingback just before the first close one, which is where the burst starts.
     */
    private long burstTimestamp = -1;
    private int count = 0;
    /**
     * Url and params of each close pingback in the current burst, appended to the report.
     */
    private final List<String> history = new LinkedList<>();

    @Override
    public String getName() {
        return "PingbackFrequencyMonitor";
    }

    @Override
    public void onRecord(Pingback pingback) {
        if (pingback != null && pingback.getSendPolicy() != SendPolicy.ACCUMULATE) {
            pingback.setTrackTime(System.currentTimeMillis());
        }
    }

    /**
     * interval runs from the burst start to the last close pingback. Example: count 15 over 1400
     * ms gives an average of 1400 / 14 = 100 ms. Both callers pass a count of at least 10, so the
     * divisor is never zero.
     */
    private void reportFrequency(long interval, int count, boolean forced) {
        if (PingbackLogger.isEnabled() || forced) {
            // Without debug logging, only a small random sample is reported.
            boolean logging = true;
            if (!PingbackLogger.isEnabled()) {
                int sampling = new Random().nextInt(SAMPLING_COUNT);
                // nextInt gives 0 to 99999 and only 1 to 10 pass, so 10 in 100000 reports are
                // kept.
                logging = sampling > 0 && sampling <= SAMPLING_THRESHOLD;
            }

            if (logging) {
                long avg = interval / (count - 1);
                StringBuilder builder = new StringBuilder();
                builder.append(count).append(" Pingbacks ")
                        .append(interval).append(" ms, ")
                        .append("average ").append(avg).append(" ms.");

                if (!history.isEmpty()) {
                    builder.append('\n');
                    synchronized (history) {
                        for (String e : history) {
                            builder.append(e).append('\n');
                        }
                    }
                }

                PingbackLogger.verbose(getName(), builder.toString());

                if (forced) {
                    org.velreren.android.pingback.internal.util.PingbackLogger.log("PM_frequency_too_high", builder.toString(), 100);
                }
            }
        }
    }

    @Override
    public void onAction(Pingback pingback, PingbackAction result) {
        if (pingback != null && pingback.getSendPolicy() != SendPolicy.ACCUMULATE) {
            long timestamp = pingback.getTrackTime();
            // A pingback without a track time is ignored and leaves lastTimestamp unchanged.
            if (timestamp <= 0) {
                return;
            }

            if (lastTimestamp > 0) {
                if (timestamp - lastTimestamp <= FREQUENCY_THRESHOLD) {
                    // The first close gap starts the burst at the previous pingback's time.
                    if (count == 0) {
                        burstTimestamp = lastTimestamp;
                    }

                    Map<String, String> params = pingback.getParams();
                    String info = pingback.getUrl() + "; [params]: " + params.toString();
                    synchronized (history) {
                        history.add(info);
                    }
                    ++count;
                } else {
                    if (count >= QUEUE_MAX_COUNT) {
                        reportFrequency(lastTimestamp - burstTimestamp, count, true);
                    } else if (PingbackLogger.isEnabled() && count >= LOG_THRESHOLD) {
                        reportFrequency(lastTimestamp - burstTimestamp, count, false);
                    }

                    // The reset happens after every gap over the threshold, whether or not a
                    // report was made.
                    burstTimestamp = -1;
                    count = 0;
                    history.clear();
                }
            }

            // Updated for every timed pingback, so each gap is measured from its direct
            // predecessor.
            lastTimestamp = pingback.getTrackTime();
        }
    }
}
