/*
 * A ByteArrayOutputStream whose backing arrays come from and go back to a ByteArrayPool. Growth
 * takes a larger pooled array and returns the old one; close returns the final array and clears
 * the reference so a later finalize hands null, which returnBuf ignores.
 */
package com.iqiyi.basefinance.request.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // Initial capacity is at least 256 bytes, even when size is smaller.
        this.buf = pool.getBuf(Math.max(size, 256));
    }

    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuf(buf);
    }

    private void ensureCapacity(int len) {
        if (count + len > buf.length) {
            // Asks for twice the needed size: with count 200 and len 100 on a 256 array, 600 bytes
            // are requested.
            byte[] newBuf = pool.getBuf((count + len) * 2);
            System.arraycopy(buf, 0, newBuf, 0, count);
            pool.returnBuf(buf);
            buf = newBuf;
        }
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
