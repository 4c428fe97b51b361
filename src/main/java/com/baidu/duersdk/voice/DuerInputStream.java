/*
 * Turns audio chunks pushed by a producer into an InputStream that a consumer reads from. addBytes
 * queues whole arrays in a FifoBuffer. read(byte[],int,int) polls that queue, sleeping 1 ms after
 * each empty poll, until a chunk arrives or close() sets the closed flag and clears the queue. If
 * a chunk is larger than the requested count, its tail is kept in pending and served before the
 * queue on the next read.
 */
package com.baidu.duersdk.voice;

import android.util.Log;

import com.baidu.duersdk.utils.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

class DuerInputStream extends InputStream {
    static final String TAG = "DuerInputStream";
    private int index = 0;
    private boolean isClose = false;
    private FifoBuffer fifoBuffer = null;
    private byte[] pending = null;
    private static int file_index = 0;

    public DuerInputStream() {
        fifoBuffer = new FifoBuffer();
        index = 0;
    }

    public void addBytes(byte[] byt) {
        fifoBuffer.addBytes(byt);
    }

    @Override
    public int available() throws IOException {
        AppLogger.w(TAG, "DuerInputStream-available");
        // The count is the number of queued chunks times 640, not the exact byte count, and bytes
        // held in pending are not included.
        return fifoBuffer.available();
    }

    @Override
    public void mark(final int readlimit) {
        AppLogger.w(TAG, "DuerInputStream-mark:" + readlimit);
    }

    @Override
    public boolean markSupported() {
        AppLogger.w(TAG, "DuerInputStream-markSupported");
        return false;
    }

    @Override
    public int read() throws IOException {
        // Single-byte reads always throw, so callers must use the array form of read.
        throw new UnsupportedOperationException();
    }

    @Override
    public int read(final byte[] buffer, final int byteOffset, final int byteCount) throws IOException {
        // Each call returns at most one chunk. With a 640-byte chunk queued and byteCount 256, it
        // copies 256 bytes, keeps 384 in pending and returns 256. A byteCount of 0 skips the loop
        // and returns 0.
        int ret = 0;
        // Blocks until a chunk is available or the stream is closed
        while (ret < byteCount) {
            // The closed check runs before pending is consulted, so once closed the stream returns
            // -1 even if a tail is still pending.
            if (isClose) {
                Log.w(TAG, "DuerInputStream close return:-1");
                ret = -1;
                break;
            }
            final byte[] buf = this.pending != null ? this.pending : this.fifoBuffer.getByts();
            if (buf == null) {
                try {
                    Thread.sleep(1);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            } else {
                final int n = Math.min(buf.length, byteCount);
                System.arraycopy(buf, 0, buffer, byteOffset, n);
                // pending keeps the unread tail of the chunk, or becomes null once the chunk was
                // fully copied.
                this.pending = n < buf.length ? Arrays.copyOfRange(buf, n, buf.length) : null;
                ret = n;
                break;
            }
        }
        return ret;
    }

    @Override
    public synchronized void close() throws IOException {
        AppLogger.w(TAG, "DuerInputStream-close");
        this.isClose = true;
        this.fifoBuffer.clearBuffer();
    }

    @Override
    public synchronized void reset() {
        AppLogger.w(TAG, "DuerInputStream-reset");
    }

    @Override
    public long skip(final long byteCount) {
        AppLogger.w(TAG, "DuerInputStream-skip:" + byteCount);
        // Nothing is consumed, and the method always reports 0 bytes skipped.
        return 0;
    }

}
