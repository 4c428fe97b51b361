// Stand-in for the maker's request tracker (library not in the sources): times named requests.
package com.iqiyi.tracker;

public class RequestTracker {

    private static TrackRecord last;

    public static synchronized void start(String name) {
        last = new TrackRecord();
        last.name = name;
        last.code = name;
        last.startTime = System.currentTimeMillis();
    }

    public static synchronized void end(String name) {
        if (last != null && name != null && name.equals(last.name)) {
            last.endTime = System.currentTimeMillis();
        }
    }

    public static synchronized TrackRecord getLastRecord() {
        return last;
    }
}
