/*
 * Thread-safe FIFO of byte arrays: every method synchronizes on the instance, so a producer and a
 * consumer can add and remove concurrently. Chunks leave whole and in arrival order.
 */
package com.baidu.duersdk.voice;

import java.util.ArrayList;

/**
 * 缓存队列，可作为音频缓存使用，使用了静态常量，来制定一块ByTe的大小
 * 
 */
public class FifoBuffer {
    ArrayList<byte[]> bufferArray = null;
    /**
     * available assumes each chunk is this many bytes, so three queued chunks report 1920 whatever
     * their real lengths.
     */
    private final static int byteLength = 640;

    public FifoBuffer() {
        bufferArray = new ArrayList<byte[]>();
    }

    /**
     * 添加数据bytes
     * 
     * @param byt
     */
    public synchronized void addBytes(final byte[] byt) {
        // Null and empty arrays are dropped, so a null return from getByts means only that the
        // queue is empty.
        if (byt != null && byt.length > 0) {
            bufferArray.add(byt);
        }
    }

    /**
     * 获取队首的一块字节，以数组形式
     */
    public synchronized byte[] getByts() {
        byte[] buffer = null;
        if (bufferArray.size() > 0) {
            buffer = bufferArray.remove(0);
        }
        return buffer;
    }

    public synchronized int getBufferSize() {
        return bufferArray.size();
    }

    public synchronized int available() {
        return bufferArray.size() > 0 ? bufferArray.size() * byteLength : 0;
    }

    /**
     * 清空队列
     */
    public synchronized void clearBuffer() {
        bufferArray.clear();
    }
}
