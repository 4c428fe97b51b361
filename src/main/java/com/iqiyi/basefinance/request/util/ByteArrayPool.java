/*
 * Recycles byte arrays up to a total byte budget. Returned buffers sit in two lists: one sorted by
 * length for lookups and one in return order for eviction. currentSize counts bytes held in the
 * pool (not lent out), and every return trims the oldest buffers until the total is back within
 * sizeLimit.
 */
package com.iqiyi.basefinance.request.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {

    private List<byte[]> buffersByLastUse = new LinkedList<>();
    private List<byte[]> buffersBySize = new ArrayList<>(64);

    private int currentSize = 0;

    private final int sizeLimit;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * Scans the ascending list, so the smallest buffer of at least len bytes is taken: with 128
     * and 512 pooled, a request for 200 gets the 512 array. The result may be longer than len;
     * callers must track their own length.
     */
    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < buffersBySize.size(); i++) {
            byte[] buf = buffersBySize.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                buffersBySize.remove(i);
                buffersByLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        // Arrays larger than the whole budget are never pooled.
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        buffersByLastUse.add(buf);
        // binarySearch returns -(insertion point) - 1 when no equal length exists; converting it
        // back keeps the list sorted. For equal lengths the new buffer goes at the found index.
        int pos = Collections.binarySearch(buffersBySize, buf, BUF_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        buffersBySize.add(pos, buf);
        currentSize += buf.length;
        trimToSize();
    }

    private synchronized void trimToSize() {
        // Evicts from the head of the return-order list, i.e. the earliest returned buffer first.
        while (currentSize > sizeLimit) {
            byte[] buf = buffersByLastUse.remove(0);
            buffersBySize.remove(buf);
            currentSize -= buf.length;
        }
    }

    protected static final Comparator<byte[]> BUF_COMPARATOR =
            new Comparator<byte[]>() {
                /** @see Comparator#compare(Object, Object)  */
                @Override
                public int compare(byte[] lhs, byte[] rhs) {
                    // Subtraction cannot overflow here because array lengths are non-negative.
                    return lhs.length - rhs.length;
                }
            };
}
