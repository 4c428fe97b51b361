/*
 * Keeps one shared instance. The enabled flag is only stored and read here, and record appends
 * whether or not it is set.
 */
package org.velreren.android.corejar.log;

/**
 * Keeps log lines in a buffer while enabled (off by default).
 */
public class LogRecorder {
    private static final LogRecorder instance = new LogRecorder();

    private final LogBuffer buffer = new LogBuffer();
    /**
     * Volatile so that a change made on one thread is seen by loggers on other threads.
     */
    private volatile boolean enabled = false;

    public static LogRecorder getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void record(String tag, String level, Object... logs) {
        StringBuilder line = new StringBuilder();
        // Pieces are joined with no separator, so the arguments "a" and 1 become "a1".
        for (Object log : logs) {
            line.append(log);
        }
        buffer.append(tag, level, line.toString());
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
