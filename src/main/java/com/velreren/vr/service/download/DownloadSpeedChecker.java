/*
 * Estimates throughput from cumulative size samples, updating the rate no more than once every 500
 * ms.
 */
package com.velreren.vr.service.download;

public class DownloadSpeedChecker {
    private final long speedTimestampThreshold = 500;

    private long speed = 0;
    private long speedCheckSize = 0;
    private long speedCheckTimestamp = -1;

    public void reset() {
        speed = 0;
        speedCheckSize = 0;
        speedCheckTimestamp = -1;
    }

    public long check(long dataSize) {

        long now = System.currentTimeMillis();

        // The first sample only sets the baseline, so the method returns 0 until a later sample is
        // at least 500 ms old.
        if (speedCheckTimestamp < 0) {
            speedCheckSize = dataSize;
            speedCheckTimestamp = now;
        } else if (now - speedCheckTimestamp >= speedTimestampThreshold) {
            // Units are dataSize units per second; for example, 1000 then 61000 after 600 ms gives
            // 60000*1000/600 = 100000.
            speed = (dataSize - speedCheckSize) * 1000 / (now - speedCheckTimestamp);
            speedCheckSize = dataSize;
            speedCheckTimestamp = now;
        }

        return speed;

    }

    public long getSpeed() {
        return speed;
    }
}
