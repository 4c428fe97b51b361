/*
 * Fixed-capacity ring buffer of log entries, each holding time, process id, thread id, level, tag
 * and message. append grows the list until it reaches capacity, then overwrites the oldest entries
 * in place. toString walks from oldest to newest, producing one line per entry, each capped at 512
 * characters.
 */
package org.velreren.android.corejar.log;

import android.os.Process;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LogBuffer {
    public int capacity = 200;

    /**
     * The next slot to write, reset to 0 on wrap.
     */
    private int writeIndex = 0;

    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss:SSS");

    /**
     * Set on the first wrap; from then on the list size stays at capacity and entries are reused.
     */
    private boolean wrapped = false;

    public boolean enabled = true;

    private List<LogEntry> entries;

    public LogBuffer() {
        entries = new ArrayList<>();
    }

    public LogBuffer(int capacity) {
        this.capacity = capacity;
        entries = new ArrayList<>();
    }

    @Override
    public String toString() {
        String result = "";
        if (entries == null || entries.size() <= 0) {
            return result;
        }
        StringBuilder buf = new StringBuilder();
        // After a wrap, writeIndex points at the oldest entry. With capacity 3 and four appends a,
        // b, c, d, the list is [d, b, c] and writeIndex is 1, so the output order is b, c, d.
        int start = wrapped ? writeIndex : 0;
        int count = wrapped ? capacity : entries.size();
        for (int i = 0; i < count; i++) {
            buf.append(entries.get((start + i) % count).toString());
        }

        result = buf.toString();
        return result;
    }

    public synchronized void append(String tag, String level, String line) {
        if (!enabled || entries == null) {
            return;
        }

        long timestamp = System.currentTimeMillis();
        int pid = Process.myPid();
        int tid = Process.myTid();

        // The wrap check runs before writing, so no slot is ever created at index capacity.
        if (writeIndex >= capacity) {
            writeIndex = 0;
            wrapped = true;
        }

        // Before the wrap a new entry is inserted; after it, the existing entry at writeIndex is
        // overwritten.
        if (!wrapped) {
            entries.add(writeIndex, new LogEntry());
        }

        // With capacity 0 the buffer wraps on the first call and the list stays empty, so this
        // check skips the write.
        if (entries.size() > 0) {
            LogEntry entry = entries.get(writeIndex);
            entry.tag = tag;
            entry.level = level;
            entry.message = line;

            entry.processId = pid;
            entry.threadId = tid;
            entry.timestamp = timestamp;
            writeIndex++;
        }

    }

    /**
     * Formats its timestamp with the enclosing buffer's timeFormat.
     */
    class LogEntry {
        long timestamp;
        int processId;
        int threadId;
        String level;
        String tag;
        String message;

        @Override
        public String toString() {
            StringBuilder buf = new StringBuilder();

            String timestampStr = timeFormat.format(timestamp);
            buf.append(timestampStr);
            buf.append(" ");
            buf.append(processId);
            buf.append(" ");
            buf.append(threadId);
            buf.append(" ");
            buf.append(level);
            buf.append(" ");
            buf.append(tag);
            buf.append(" ");
            buf.append(message);
            // A line over 512 characters is cut to 512 and loses its trailing newline, so in
            // toString the next entry follows on the same line.
            if (buf.length() > 512) {
                return buf.toString().substring(0, 512);
            }

            buf.append("\n");
            return buf.toString();
        }

    }
}
